/*
 * Reacts to a new pick in the update channel list by refreshing the Apply & Restart button and the
 * login button.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows Apply &amp; Restart while the picked update channel differs from the installed one.
 */
class ChannelComboListener implements ActionListener {
   final LoginFrameBase owner;

   ChannelComboListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Apply & Restart is updated first, and the login button state is worked out afterwards.
      LoginFrameBase.refreshApplyRestartOf(this.owner);
      this.owner.updateLoginButtonState();
   }
}
