/*
 * Timer callback, started 500 ms ahead by LogonController.scheduleFarmDisconnect, that disconnects
 * all farms through the controller's farm control after a competing or rejected session.
 */
package obtator.jconnection;

import obtator.jutils.Flags;
import obtator.jutils.NamedTimer;
import obtator.jutils.TimerCallback;

class DisconnectFarmsTask implements TimerCallback {
    final LogonController controller;

    DisconnectFarmsTask(LogonController controller) {
        this.controller = controller;
    }

    @Override
    public void onTimer(NamedTimer timer) {
        final boolean enabled = ConnectionSettings.isEnabled();
        final FarmControl farmControl = controller.getOrCreateFarmControl();

        Flags.log("Disconnect all farms due to competing session: control=" + (farmControl != null));

        // With settings enabled, a missing farm control skips the disconnect. Otherwise
        // disconnectAll is called.
        do {
            if (enabled) {
                if (farmControl == null) {
                    break;
                }
            }
            farmControl.disconnectAll();
        } while (false);
    }
}
