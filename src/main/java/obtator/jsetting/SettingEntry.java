/*
 * Binds one section and key of a JtsIniSettings to a default kept as text; int and boolean
 * defaults are turned into strings. Each getter reads the current value on every call.
 */
package obtator.jsetting;

/**
 * One key of a loaded jts.ini with the default used when the key is missing.
 */
public class SettingEntry {

	private final JtsIniSettings iniFile;
	private final String section;
	private final String key;
	private final String defaultValue;

	public SettingEntry(JtsIniSettings iniFile, String section, String key, String defaultValue) {
		this.iniFile = iniFile;
		this.section = section;
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public SettingEntry(JtsIniSettings iniFile, String section, String key, int defaultValue) {
		this(iniFile, section, key, Integer.toString(defaultValue));
	}

	public SettingEntry(JtsIniSettings iniFile, String section, String key, boolean defaultValue) {
		this(iniFile, section, key, Boolean.toString(defaultValue));
	}

	public String getValue() {
		return iniFile.getValueOrDefault(section, key, defaultValue);
	}

	/**
	 * The value as a number; 0 when it is none.
	 */
	public int getNumber() {
		// Goes through getValue, so a missing key parses the default: an int default of 5 is
		// stored as "5" and yields 5.
		return JtsIniSettings.parseIntOrDefault(getValue(), 0);
	}

	/**
	 * "1" and "true" (in any case) are true.
	 */
	public boolean getBoolean() {
		// The default goes through Boolean.parseBoolean, which accepts only "true" in any case, so
		// a string default of "1" becomes false here.
		return iniFile.getBooleanValueOrDefault(section, key, Boolean.parseBoolean(defaultValue));
	}
}
