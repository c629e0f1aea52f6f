/*
 * When run, writes the given string unchanged as the TIME_ZONE key of the LOGON section through
 * setSingleValue.
 */
package obtator.jsetting;

/**
 * Stores the time zone.
 */
class SaveSettingValueTask implements Runnable {

	private final String valueRead;

	SaveSettingValueTask(String valueRead) {
		this.valueRead = valueRead;
	}

	@Override
	public void run() {
		JtsIniSettings.setSingleValue(JtsIniSettings.LOGON, JtsIniSettings.TIME_ZONE, valueRead);
	}
}
