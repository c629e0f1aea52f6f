/*
 * On an action, calls the frame's onLogin only when the login fields report a valid user name; in
 * production mode the login button must also be enabled.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginActionListener implements ActionListener {
   final LoginFrameBase owner;

   LoginActionListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      boolean mode = LoginFrameBase.isProductionMode();
      boolean v = this.owner.getLoginFields().isUsernameValid();
      LoginFrameBase login;
      if (mode) {
         if (!v) {
            return;
         }

         login = this.owner;
         if (!mode) {
            login.onLogin();
            return;
         }

         v = login.getLoginButton().isEnabled();
      }

      if (!v) {
         return;
      }

      login = this.owner;
      login.onLogin();
   }
}
