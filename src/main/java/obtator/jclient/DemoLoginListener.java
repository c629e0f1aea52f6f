/*
 * Forwards every action event to the owning frame's onNoUsernameLoginToDemo; the event's details
 * are not read.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoLoginListener implements ActionListener {
   final LoginFrameBase owner;

   DemoLoginListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.onNoUsernameLoginToDemo();
   }
}
