/*
 * Disposes the controller's owner window through the package accessor disposeWindowOf. It is
 * queued by DelayedRefreshTask once MiscUrls are loaded.
 */
package obtator.jconnection;

import java.awt.Window;

class RefreshWindowTask implements Runnable {
    final DelayedRefreshTask parent;

    RefreshWindowTask(DelayedRefreshTask task) {
        this.parent = task;
    }

    @Override
    public void run() {
        Window w = parent.controller.getOwnerWindow();
        LogonController.disposeWindowOf(parent.controller, w);
    }
}
