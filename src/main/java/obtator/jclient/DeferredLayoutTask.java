/*
 * A task that packs the window again, meant to be queued so it runs after the layout changes
 * queued before it.
 */
package obtator.jclient;

/**
 * Packs the window again once the queued layout changes have run.
 */
class DeferredLayoutTask implements Runnable {
   final LoginFrameBase owner;

   DeferredLayoutTask(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Goes through LoginFrameBase's static accessor instead of a method on the window.
      LoginFrameBase.repackOf(this.owner);
   }
}
