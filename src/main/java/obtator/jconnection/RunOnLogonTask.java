/*
 * Posted by LogonController.runOnLogon to the Swing thread. It closes the authentication windows
 * first, and then ApplyLogonTask shows the reauth dialog with the stored runnable and progress
 * callback.
 */
package obtator.jconnection;

import obtator.jauthentication.AuthCallback;
import obtator.jauthentication.AuthDialogs;

class RunOnLogonTask implements Runnable {
    final Runnable runnable;
    final AuthCallback status;
    final LogonController controller;

    RunOnLogonTask(LogonController controller, Runnable r, AuthCallback authProgress) {
        this.controller = controller;
        this.runnable = r;
        this.status = authProgress;
    }

    @Override
    public void run() {
        AuthDialogs.closeWindowsThen( new ApplyLogonTask( this ) );
    }
}
