/*
 * Loads the default settings file into the caller's JtsIniSettings and sets LOCALE in the LOGON
 * section to the given value. It then saves the file; nothing is written if loading fails.
 */
package obtator.jsetting;

/**
 * Stores the locale.
 */
class SaveValueForSectionTask implements Runnable {

	private final JtsIniSettings iniFile;
	private final String value;

	SaveValueForSectionTask(JtsIniSettings iniFile, String value) {
		this.iniFile = iniFile;
		this.value = value;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		iniFile.setValue(JtsIniSettings.LOGON, JtsIniSettings.LOCALE, value);
		JtsIniSettings.save(iniFile, fileName);
	}
}
