/*
 * Forwards each click of the Use SSL box to the frame's onUseSsl.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Takes the Use SSL box into the login settings.
 */
class UseSslListener implements ActionListener {
   final LoginFrameBase owner;

   UseSslListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.onUseSsl();
   }
}
