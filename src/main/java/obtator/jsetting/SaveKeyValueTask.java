/*
 * The constructor takes the value before the key, and run passes them to setSingleValue in key,
 * value order.
 */
package obtator.jsetting;

/**
 * Stores a value in section "settings".
 */
class SaveKeyValueTask implements Runnable {

	private final String value;
	private final String key;

	SaveKeyValueTask(String value, String key) {
		this.value = value;
		this.key = key;
	}

	@Override
	public void run() {
		JtsIniSettings.setSingleValue(JtsIniSettings.SETTINGS, key, value);
	}
}
