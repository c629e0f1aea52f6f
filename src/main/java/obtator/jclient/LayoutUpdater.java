/*
 * Packs the window again, for callers that change a label's text.
 */
package obtator.jclient;

/**
 * Lays the window out again after a label changed its text.
 */
class LayoutUpdater {
   final LoginFrameBase owner;

   LayoutUpdater(LoginFrameBase owner) {
      this.owner = owner;
   }

   void refresh() {
      // Goes through LoginFrameBase's static accessor.
      LoginFrameBase.repackOf(this.owner);
   }
}
