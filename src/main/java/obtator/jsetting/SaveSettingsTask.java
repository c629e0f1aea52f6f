/*
 * Loads the file at getFilePath and saves it again unchanged; when loading fails it returns before
 * saving, so no empty file replaces the existing one.
 */
package obtator.jsetting;

/**
 * Writes jts.ini back in the form the settings are saved in.
 */
class SaveSettingsTask implements Runnable {

	SaveSettingsTask() {
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		JtsIniSettings.save(iniFile, fileName);
	}
}
