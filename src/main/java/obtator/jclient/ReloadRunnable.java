/*
 * When run, calls the owning frame's reload, so reload can be queued as a Runnable.
 */
package obtator.jclient;

class ReloadRunnable implements Runnable {
   final LoginFrameBase owner;

   ReloadRunnable(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.reload();
   }
}
