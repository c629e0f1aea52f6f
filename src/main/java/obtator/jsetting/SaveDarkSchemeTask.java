package obtator.jsetting;

/**
 * Stores the palette: "dark" or "light".
 */
class SaveDarkSchemeTask implements Runnable {

	private final boolean darkScheme;

	SaveDarkSchemeTask(boolean darkScheme) {
		this.darkScheme = darkScheme;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		JtsIniSettings.setIfChanged(iniFile, JtsIniSettings.LOGON, JtsIniSettings.getPrefixedKey(JtsIniSettings.COLOR_PALLET_NAME),
				darkScheme ? "dark" : "light", "dark");
		JtsIniSettings.save(iniFile, fileName);
	}
}
