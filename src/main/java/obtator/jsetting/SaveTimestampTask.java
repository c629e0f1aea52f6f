/*
 * Loads the given file into the caller's JtsIniSettings and sets lastModified in SETTINGS to the
 * timestamp in milliseconds, as decimal text. It then saves the file back to the same path.
 */
package obtator.jsetting;

/**
 * Stores the time of the last change in section "settings" of the given file (read by getLongSetting).
 */
class SaveTimestampTask implements Runnable {

	private static final String LAST_MODIFIED = "lastModified";

	private final JtsIniSettings iniFile;
	private final String fileName;
	private final long timestampMillis;

	SaveTimestampTask(JtsIniSettings iniFile, String fileName, long timestampMillis) {
		this.iniFile = iniFile;
		this.fileName = fileName;
		this.timestampMillis = timestampMillis;
	}

	@Override
	public void run() {
		// A failed load returns before saving, so the file is left untouched.
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		iniFile.setValue(JtsIniSettings.SETTINGS, LAST_MODIFIED, Long.toString(timestampMillis));
		JtsIniSettings.save(iniFile, fileName);
	}
}
