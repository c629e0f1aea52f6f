/*
 * Passes any click to WanCheckTask.finishOf with the task fixed at construction. Press, release
 * and other mouse events keep MouseAdapter's empty handlers.
 */
package obtator.jclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the failed check's label ends the check, so the login can go on without it.
 */
class WanMouseListener extends MouseAdapter {
   final WanCheckTask task;

   WanMouseListener(WanCheckTask task) {
      this.task = task;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      WanCheckTask.finishOf(this.task);
   }
}
