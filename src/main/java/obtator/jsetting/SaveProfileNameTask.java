/*
 * Loads the given file rather than the one from getFilePath, so a profile can be written to
 * another settings file. It sets Communication/Profile and saves back to that file.
 */
package obtator.jsetting;

/**
 * Stores the connection profile in the given file.
 */
class SaveProfileNameTask implements Runnable {

	private static final String PROFILE = "Profile";

	private final String fileName;
	private final String profileName;

	SaveProfileNameTask(String fileName, String profileName) {
		this.fileName = fileName;
		this.profileName = profileName;
	}

	@Override
	public void run() {
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		iniFile.setValue(JtsIniSettings.COMMUNICATION, PROFILE, profileName);
		JtsIniSettings.save(iniFile, fileName);
	}
}
