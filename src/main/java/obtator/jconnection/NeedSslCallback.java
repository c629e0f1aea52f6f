/*
 * Handles the need-SSL dialog's choices. Reconnecting asks the controller's active session to
 * reconnect with SSL, and terminating logs the choice and shows the task's window.
 */
package obtator.jconnection;

import jclient.LoginListener;
import obtator.jutils.Flags;

class NeedSslCallback implements LoginListener {
    final NeedSslDialogTask parentTask;

    NeedSslCallback(NeedSslDialogTask task) {
        this.parentTask = task;
    }

    @Override
    public void onUserReconnectWithSsl() {
        Flags.log("Need SSL: reconnect with SSL");
        LogonController.getActiveSessionOf(parentTask.controller).reconnectWithSsl();
    }

    @Override
    public void onUserTerminateLogin() {
        Flags.log("Need SSL: exit application");
        parentTask.controller.showWindow(parentTask.window);
    }
}
