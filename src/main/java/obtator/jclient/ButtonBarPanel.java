/*
 * The panel that holds the window's row of buttons and lets the window's background show through.
 */
package obtator.jclient;

import javax.swing.JPanel;

/**
 * The row of the window's buttons; it takes the window's background.
 */
class ButtonBarPanel extends JPanel {
   final LoginFrameBase owner;

   ButtonBarPanel(LoginFrameBase owner) {
      this.owner = owner;
      // Not opaque, so no background of its own is painted.
      setOpaque(false);
   }
}
