/*
 * Loads the named file into a fresh JtsIniSettings, sets Logon's time zone to the accepted zone id
 * and saves it back. If the load fails, nothing is written.
 */
package obtator.jsetting;

import obtator.jclient.login.AcceptedTimeZone;

/**
 * Stores the accepted time zone in the given file.
 */
class SaveAcceptedTimeZoneTask implements Runnable {

	private final String fileName;
	private final AcceptedTimeZone acceptedTimeZone;

	SaveAcceptedTimeZoneTask(String fileName, AcceptedTimeZone acceptedTimeZone) {
		this.fileName = fileName;
		this.acceptedTimeZone = acceptedTimeZone;
	}

	@Override
	public void run() {
		// A new object on each run, so every save starts from the file as it is now.
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		iniFile.setValue(JtsIniSettings.LOGON, JtsIniSettings.TIME_ZONE, acceptedTimeZone.getZoneId());
		JtsIniSettings.save(iniFile, fileName);
	}
}
