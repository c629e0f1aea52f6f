/*
 * Writes the switch as "true" or "false" under Logon/"PromptLogon" through setSingleValue.
 */
package obtator.jsetting;

/**
 * Stores whether the logon is prompted for.
 */
class SavePromptLogonTask implements Runnable {

	private static final String PROMPT_LOGON = "PromptLogon";

	private final boolean promptLogon;

	SavePromptLogonTask(boolean promptLogon) {
		this.promptLogon = promptLogon;
	}

	@Override
	public void run() {
		JtsIniSettings.setSingleValue(JtsIniSettings.LOGON, PROMPT_LOGON, Boolean.toString(promptLogon));
	}
}
