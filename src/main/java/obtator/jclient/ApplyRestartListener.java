/*
 * Applies the update channel picked in the window: it stores the channel in the auto-update
 * service, starts the update and then disposes the window.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the picked update channel to the update service, installs its version and closes the
 * window, which ends the program so the new version starts next time.
 */
class ApplyRestartListener implements ActionListener {
   final LoginFrameBase owner;

   ApplyRestartListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The channel is set before update() runs, so the update uses the channel the user picked.
      LoginFrameBase.autoUpdateServiceOf(this.owner).setPreferredChannel(this.owner.getSelectedChannel());
      LoginFrameBase.autoUpdateServiceOf(this.owner).update();
      // Disposed only after update() has returned.
      this.owner.dispose();
   }
}
