/*
 * Passes the setting text unchanged to setSingleValue under Logon/LIVE_TV.
 */
package obtator.jsetting;

/**
 * Stores the live TV setting.
 */
class SaveLiveTvTask implements Runnable {

	private final String liveTvSetting;

	SaveLiveTvTask(String liveTvSetting) {
		this.liveTvSetting = liveTvSetting;
	}

	@Override
	public void run() {
		JtsIniSettings.setSingleValue(JtsIniSettings.LOGON, JtsIniSettings.LIVE_TV, liveTvSetting);
	}
}
