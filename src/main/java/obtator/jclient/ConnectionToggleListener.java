/*
 * Calls the frame's doLogin on an action; outside test mode it does so only while the login button
 * is enabled, while in test mode it always does.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectionToggleListener implements ActionListener {
   final LoginFrameBase owner;

   ConnectionToggleListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      boolean mode = LoginFrameBase.isTestMode();
      LoginFrameBase connect = this.owner;
      if (!mode) {
         if (!connect.getLoginButton().isEnabled()) {
            return;
         }

         connect = this.owner;
      }

      connect.doLogin();
   }
}
