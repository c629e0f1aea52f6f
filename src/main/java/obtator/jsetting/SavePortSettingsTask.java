/*
 * Writes three values into the caller's section: LOCAL_PORT as the given text, LOCAL_SERVER_PORT
 * from end as an int, and the UseTOCP switch. Then it saves.
 */
package obtator.jsetting;

/**
 * Stores the local port settings of a section.
 */
class SavePortSettingsTask implements Runnable {

	private static final String USE_TOCP = "UseTOCP";

	private final String section;
	private final String port;
	/**
	 * end is stored under LOCAL_SERVER_PORT.
	 */
	private final int end;
	private final boolean useTOCP;

	SavePortSettingsTask(String section, String port, int end, boolean useTOCP) {
		this.section = section;
		this.port = port;
		this.end = end;
		this.useTOCP = useTOCP;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		// A failed load leaves all three values unsaved.
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		iniFile.setValue(section, JtsIniSettings.LOCAL_PORT, port);
		iniFile.setIntValue(section, JtsIniSettings.LOCAL_SERVER_PORT, end);
		iniFile.setBooleanValue(section, USE_TOCP, useTOCP);
		JtsIniSettings.save(iniFile, fileName);
	}
}
