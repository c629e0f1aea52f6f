/*
 * Loads the named file, not the default settings path, and sets TRADING_MODE in the LOGON section
 * to the given string as it is. It then saves the file; a failed load writes nothing.
 */
package obtator.jsetting;

/**
 * Stores the trading mode ("p" or "l") in the given file.
 */
class SaveTradingModeTask implements Runnable {

	private final String fileName;
	private final String tradingMode;

	SaveTradingModeTask(String fileName, String tradingMode) {
		this.fileName = fileName;
		this.tradingMode = tradingMode;
	}

	@Override
	public void run() {
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		iniFile.setValue(JtsIniSettings.LOGON, JtsIniSettings.TRADING_MODE, tradingMode);
		JtsIniSettings.save(iniFile, fileName);
	}
}
