/*
 * Loads the named file into the caller's JtsIniSettings, sets the boolean and saves to that same
 * file. Nothing is saved when the load fails.
 */
package obtator.jsetting;

/**
 * Stores whether the settings are uploaded (Logon/s3store) in the given file.
 */
class SaveConfigUploadFlagTask implements Runnable {

	private final JtsIniSettings iniFile;
	private final String fileName;
	private final boolean value;

	SaveConfigUploadFlagTask(JtsIniSettings iniFile, String fileName, boolean value) {
		this.iniFile = iniFile;
		this.fileName = fileName;
		this.value = value;
	}

	@Override
	public void run() {
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		iniFile.setBooleanValue(JtsIniSettings.LOGON, JtsIniSettings.S3_STORE, value);
		JtsIniSettings.save(iniFile, fileName);
	}
}
