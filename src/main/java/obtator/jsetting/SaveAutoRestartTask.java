/*
 * Loads the settings file, passes the switch with default false to setIfChanged under the user's
 * section, then saves.
 */
package obtator.jsetting;

/**
 * Stores the auto-restart switch in the user's section "u:<user>"; off is not stored.
 */
class SaveAutoRestartTask implements Runnable {

	private final String username;
	private final boolean autoRestart;

	SaveAutoRestartTask(String username, boolean autoRestart) {
		this.username = username;
		this.autoRestart = autoRestart;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		// getUserKey turns the user name into the section name, so each user's switch is kept
		// apart.
		JtsIniSettings.setIfChanged(iniFile, JtsIniSettings.getUserKey(username), JtsIniSettings.AUTO_RESTART, autoRestart, false);
		JtsIniSettings.save(iniFile, fileName);
	}
}
