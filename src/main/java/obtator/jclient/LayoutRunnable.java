/*
 * When run, asks ComponentUIUpdater to refresh the owning login frame's UI.
 */
package obtator.jclient;

import obtator.jtscomponents.plaf.ComponentUIUpdater;

class LayoutRunnable implements Runnable {
   final LoginFrameBase owner;

   LayoutRunnable(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      ComponentUIUpdater.refreshUI(this.owner);
   }
}
