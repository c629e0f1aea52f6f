/*
 * Loads the settings file, stores the boolean in Logon under the key that getPrefixedKey derives
 * from previousKey, and saves.
 */
package obtator.jsetting;

/**
 * Stores a Logon switch; in IBIS mode its key carries the "v_" prefix.
 */
class SaveBooleanSettingTask implements Runnable {

	private final String previousKey;
	private final boolean value;

	SaveBooleanSettingTask(String previousKey, boolean value) {
		this.previousKey = previousKey;
		this.value = value;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		// The caller passes the key without prefix. The prefix is chosen here, so the same task
		// serves both modes.
		iniFile.setBooleanValue(JtsIniSettings.LOGON, JtsIniSettings.getPrefixedKey(previousKey), value);
		JtsIniSettings.save(iniFile, fileName);
	}
}
