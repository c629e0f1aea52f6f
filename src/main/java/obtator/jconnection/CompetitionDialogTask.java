/*
 * Runs on the Swing event thread to open the competition dialog for one competing-session event,
 * carrying the values captured in LogonController.onCompetingSession. It derives the listener's
 * exclusive flag, takes the controller's main window and passes both, inside a new
 * CompetitionDialogListener, to showCompetitionDialog.
 */
package obtator.jconnection;

import java.awt.Window;
import java.util.Date;

import obtator.jauthentication.AuthCallback;
import obtator.jauthentication.ChallengeType;

class CompetitionDialogTask implements Runnable {
    final LogonController controller;
    final boolean sessionExclusive;
    final boolean rwAllowed;
    final ChallengeType logonCallback;
    final AuthCallback logonStatus;
    final String user;
    final Date timestamp;

    CompetitionDialogTask(LogonController controller, boolean readonly, boolean tmpRw, ChallengeType callback, AuthCallback authProgress, String userName, Date killSessionTime) {
        this.controller = controller;
        this.sessionExclusive = readonly;
        this.rwAllowed = tmpRw;
        this.logonCallback = callback;
        this.logonStatus = authProgress;
        this.user = userName;
        this.timestamp = killSessionTime;
    }

    @Override
    public void run() {
        boolean localFlag;

        do {
            if (ConnectionSettings.isEnabled()) {
                // With settings enabled, a controller already in state 3 (continuing in
                // read-write) is not treated as exclusive. With settings disabled, the captured
                // flag is used unchanged.
                localFlag = sessionExclusive && LogonController.getStateOf(controller) != 3;
                break;
            }

            localFlag = sessionExclusive;
        } while (false);

        boolean fixedFlag = localFlag;

        Window window = controller.getMainWindow();
        controller.showCompetitionDialog(user, timestamp, window, new CompetitionDialogListener(this, fixedFlag, window));
    }
}
