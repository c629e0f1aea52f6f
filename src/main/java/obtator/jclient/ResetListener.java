/*
 * On an action, recomputes the login button state first, then has LoginFrameBase remember the
 * password for the owning frame.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
   final LoginFrameBase owner;

   ResetListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.updateLoginButtonState();
      LoginFrameBase.rememberPassword(this.owner);
   }
}
