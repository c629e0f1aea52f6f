/*
 * The caller builds the comma-separated list, and it is handed unchanged to setSingleValue under
 * Logon/REJECTED_TIME_ZONES.
 */
package obtator.jsetting;

/**
 * Stores the comma-separated rejected time zones.
 */
class SaveRejectedTimeZoneTask implements Runnable {

	private final String newValue;

	SaveRejectedTimeZoneTask(String newValue) {
		this.newValue = newValue;
	}

	@Override
	public void run() {
		JtsIniSettings.setSingleValue(JtsIniSettings.LOGON, JtsIniSettings.REJECTED_TIME_ZONES, newValue);
	}
}
