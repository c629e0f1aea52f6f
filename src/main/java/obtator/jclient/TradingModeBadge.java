/*
 * An opaque label whose background, set by update, is the look and feel's paper or live colour.
 */
package obtator.jclient;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A coloured mark that shows whether the window logs in to paper or live trading.
 */
class TradingModeBadge extends JLabel {

   TradingModeBadge() {
      // Opaque, so the background colour is actually painted.
      setOpaque(true);
   }

   void update(boolean paper) {
      setBackground(UIManager.getColor(paper ? "LoginButtonpaper.background" : "LoginButtonlive.background"));
      repaint();
   }
}
