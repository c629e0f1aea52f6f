/*
 * When run, it has the frame rebuild its content with all fields.
 */
package obtator.jclient;

/**
 * Rebuilds the window with all fields once "More options" was chosen.
 */
class ShowAllFieldsTask implements Runnable {
   final LoginFrameBase owner;

   ShowAllFieldsTask(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.rebuildContent();
   }
}
