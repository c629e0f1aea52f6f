/*
 * When run, queues a RefreshWindowTask through AppSettings.runLater, which then disposes the
 * controller's owner window.
 */
package obtator.jconnection;

import obtator.jutils.AppSettings;

class DelayedRefreshTask implements Runnable {
    final LogonController controller;

    DelayedRefreshTask(LogonController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        AppSettings.runLater( new RefreshWindowTask( this ) );
    }
}
