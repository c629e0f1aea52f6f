/*
 * Writes the flag as "true" or "false" to Logon/BEE_ENABLED through setSingleValue, which is given
 * the whole write.
 */
package obtator.jsetting;

/**
 * Stores whether BEE users are enabled.
 */
class SaveBeeEnabledTask implements Runnable {

	private final boolean beeEnabled;

	SaveBeeEnabledTask(boolean beeEnabled) {
		this.beeEnabled = beeEnabled;
	}

	@Override
	public void run() {
		JtsIniSettings.setSingleValue(JtsIniSettings.LOGON, JtsIniSettings.BEE_ENABLED, Boolean.toString(beeEnabled));
	}
}
