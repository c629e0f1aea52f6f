/*
 * When run, writes the SSO debug flag as "true" or "false" under SSO_DEBUG in the NS section
 * through setSingleValue.
 */
package obtator.jsetting;

/**
 * Stores the SSO debug switch in section "ns".
 */
class SaveSsoDebugTask implements Runnable {

	private final boolean isSsoDebug;

	SaveSsoDebugTask(boolean isSsoDebug) {
		this.isSsoDebug = isSsoDebug;
	}

	@Override
	public void run() {
		JtsIniSettings.setSingleValue(JtsIniSettings.NS, JtsIniSettings.SSO_DEBUG, Boolean.toString(isSsoDebug));
	}
}
