/*
 * Reuses the caller's JtsIniSettings: it reloads it from getFilePath, sets the flag under the
 * given key and saves.
 */
package obtator.jsetting;

/**
 * Stores a debug switch in section "ns" (read by isNsDebug).
 */
class SaveBooleanFlagTask implements Runnable {

	private final JtsIniSettings iniFile;
	private final String text;
	private final boolean boolVal;

	SaveBooleanFlagTask(JtsIniSettings iniFile, String text, boolean boolVal) {
		this.iniFile = iniFile;
		this.text = text;
		this.boolVal = boolVal;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		// If the load fails, the flag is neither set nor saved.
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		iniFile.setBooleanValue(JtsIniSettings.NS, text, boolVal);
		JtsIniSettings.save(iniFile, fileName);
	}
}
