/*
 * Forwards every action event to LoginFrameBase.onModeChanged with the owning frame; the event is
 * not read.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeChangeListener implements ActionListener {
   final LoginFrameBase owner;

   ModeChangeListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      LoginFrameBase.onModeChanged(this.owner);
   }
}
