/*
 * Outside test mode, checks in order: missing credentials go to onMissingCredentials, a user name
 * that ByteUtil.encode turns into null goes to onLongUsername, and a disabled button does nothing.
 * Otherwise the frame's submit handler starts and then onLogin runs. In test mode onLogin runs at
 * once.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jauthentication.ByteUtil;

class LoginButtonListener implements ActionListener {
   final LoginFrameBase owner;

   LoginButtonListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      boolean mode = LoginFrameBase.isTestMode();
      LoginFrameBase validated = this.owner;
      if (!mode) {
         if (validated.hasMissingCredentials()) {
            this.owner.onMissingCredentials();
            return;
         }

         validated = this.owner;
      }

      if (!mode) {
         if (ByteUtil.encode(validated.getLoginFields().getUsername()) == null) {
            this.owner.onLongUsername();
            return;
         }

         validated = this.owner;
      }

      if (!mode) {
         if (!validated.getLoginButton().isEnabled()) {
            return;
         }

         LoginFrameBase.getOnSubmit(this.owner).start();
         validated = this.owner;
      }

      validated.onLogin();
   }
}
