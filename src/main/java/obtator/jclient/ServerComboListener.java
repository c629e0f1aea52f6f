/*
 * Every action of the server list restarts the frame's check of the private WAN server, so each
 * new pick is checked.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks the private WAN server picked in the list.
 */
class ServerComboListener implements ActionListener {
   final LoginFrameBase owner;

   ServerComboListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      LoginFrameBase.restartServerValidationOf(this.owner);
   }
}
