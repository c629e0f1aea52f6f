/*
 * Shows the reauthentication dialog over the auth parent window, passing it the runnable and
 * progress callback stored in the parent RunOnLogonTask.
 */
package obtator.jconnection;

import obtator.jauthentication.AuthDialogs;

class ApplyLogonTask implements Runnable {
    final RunOnLogonTask parent;

    ApplyLogonTask(RunOnLogonTask task) {
        this.parent = task;
    }

    @Override
    public void run() {
        ReauthDialog.show( AuthDialogs.getAuthParentWindow(), parent.runnable, parent.status );
    }
}
