/*
 * Forwards every action event to the owning login frame's applyPalette; the event itself is not
 * read.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDispatchListener implements ActionListener {
   final LoginFrameBase owner;

   ActionDispatchListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.applyPalette();
   }
}
