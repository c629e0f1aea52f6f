/*
 * Timer callback fired 30 seconds after LogonController.awaitUserDecision. It disconnects the
 * controller for the competition, using the saved error code, unless the user has already decided.
 */
package obtator.jconnection;

import obtator.jutils.Flags;
import obtator.jutils.NamedTimer;
import obtator.jutils.TimerCallback;

class DisconnectOnCompetitionTask implements TimerCallback {
    final LogonController controller;
    final int reason;

    DisconnectOnCompetitionTask(LogonController controller, int errorCode) {
        this.controller = controller;
        this.reason = errorCode;
    }

    @Override
    public void onTimer(NamedTimer timer) {
        final boolean disabled = ConnectionSettings.isDisabled();

        // With settings enabled, the disconnect runs only while the controller is still awaiting a
        // decision (state 1), and otherwise the cancel is logged. With settings disabled, it
        // always disconnects and then logs the cancel line.
        do {
            if (!disabled) {
                if (!controller.isAwaitingUserDecision()) {
                    Flags.log("Disconnect on competition is canceled");
                    break;
                }
            }

            LogonController.disconnectForCompetitionOf(controller, reason);

            if (!disabled) {
                break;
            }

            Flags.log("Disconnect on competition is canceled");
        } while (false);
    }
}
