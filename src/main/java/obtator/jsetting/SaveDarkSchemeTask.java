/*
 * Writes the palette name under Logon's prefixed COLOR_PALLET_NAME key through setIfChanged, then
 * saves the file.
 */
package obtator.jsetting;

/**
 * Stores the palette by its name ("dark", "light" or "classic").
 */
class SaveDarkSchemeTask implements Runnable {

	private final String paletteName;

	SaveDarkSchemeTask(String paletteName) {
		this.paletteName = paletteName;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		JtsIniSettings.setIfChanged(iniFile, JtsIniSettings.LOGON, JtsIniSettings.getPrefixedKey(JtsIniSettings.COLOR_PALLET_NAME),
				paletteName, "dark");
		JtsIniSettings.save(iniFile, fileName);
	}
}
