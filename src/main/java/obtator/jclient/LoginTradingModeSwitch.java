/*
 * Wires the toggle to its frame: every selection change of the two-sided panel calls the frame's
 * onTradingModeChanged. The caller supplies the texts of the two sides.
 */
package obtator.jclient;

import obtator.jtscomponents.TogglePanel;

/**
 * The live/paper switch of the login window: a change of side is a change of trading mode.
 */
class LoginTradingModeSwitch extends TogglePanel {

   LoginTradingModeSwitch(LoginFrameBase owner, String liveText, String paperText) {
      super(liveText, paperText);
      addSelectionListener(owner::onTradingModeChanged);
   }
}
