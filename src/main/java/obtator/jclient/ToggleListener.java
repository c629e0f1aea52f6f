/*
 * Forwards every action event to LoginFrameBase.reloadTradingModes with the owning frame; the
 * event is not read.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener {
   final LoginFrameBase owner;

   ToggleListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      LoginFrameBase.reloadTradingModes(this.owner);
   }
}
