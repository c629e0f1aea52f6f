/*
 * Applies the trading-mode combo's selected item through LoginFrameBase.applyTradingMode, then
 * refreshes the frame's login fields so they follow the new mode.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TradingModeListener implements ActionListener {
   final LoginFrameBase owner;

   TradingModeListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      LoginFrameBase.applyTradingMode(this.owner.getTradingModeCombo().getSelectedItem());
      this.owner.getLoginFields().refresh();
   }
}
