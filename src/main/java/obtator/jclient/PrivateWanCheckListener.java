/*
 * Handles the private WAN box. The server list's enabled state follows the box, and the frame
 * learns of the change first. Ticking the box restarts the server check. Clearing it stops a
 * running check, hides its result, and resets the connection and the jts.ini profile.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jsetting.JtsIniSettings;

/**
 * Enables the server list while the private WAN box is ticked and checks the server, or stops the
 * check and leaves the private WAN server.
 */
class PrivateWanCheckListener implements ActionListener {
   final LoginFrameBase owner;

   PrivateWanCheckListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      boolean selected = LoginFrameBase.privateWanBoxOf(this.owner).isSelected();
      LoginFrameBase.serverComboOf(this.owner).setEnabled(selected);
      this.owner.onConnectionOptionChanged(selected);
      // A ticked box stops here, so the clean-up below runs only when the box is cleared.
      if (selected) {
         LoginFrameBase.restartServerValidationOf(this.owner);
         return;
      }
      WanCheckTask validator = LoginFrameBase.loginValidatorOf(this.owner);
      // Cancelling the timer and clearing the field keeps a pending check from reporting on a
      // server no longer in use.
      if (validator != null) {
         WanCheckTask.cancelTimerOf(validator);
         LoginFrameBase.setLoginValidator(this.owner, null);
      }
      LoginFrameBase.serverInfoLabelOf(this.owner).setVisible(false);
      // The login goes to the server as a plain one, and jts.ini names no private WAN server.
      this.owner.getLoginSettings().setConnection(this.owner.getLoginSettings().getConnection().copy());
      JtsIniSettings.removeSingleValue(JtsIniSettings.COMMUNICATION, "Profile");
      // Runs last, after the settings changed, so the button state reflects the plain connection.
      this.owner.updateLoginButtonState();
   }
}
