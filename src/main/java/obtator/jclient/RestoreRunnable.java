/*
 * When run, puts the saved password back through LoginFrameBase and then refreshes the frame's
 * settings fields.
 */
package obtator.jclient;

class RestoreRunnable implements Runnable {
   final LoginFrameBase owner;

   RestoreRunnable(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      LoginFrameBase.restorePassword(this.owner);
      this.owner.refreshSettingsFields();
   }
}
