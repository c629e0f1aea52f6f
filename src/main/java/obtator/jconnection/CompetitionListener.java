package obtator.jconnection;

/**
 * Callbacks a competition dialog uses to learn its type and to report the user's choice.
 */
public interface CompetitionListener
{
	void onUserContinueLogin();
	void onUserTerminateLogin();
	void onUserSwitchedToRW();
	CompetitionType getCompetitionType();
}
