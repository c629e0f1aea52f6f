/*
 * A BorderLayout panel tied to its frame. The frame colours it when the trading mode changes, and
 * refreshLayout lays it out again after its content changed.
 */
package obtator.jclient;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Holds the login window's fields; its background follows the live/paper choice.
 */
class LoginFormPanel extends JPanel {
   final LoginFrameBase owner;

   LoginFormPanel(LoginFrameBase owner) {
      super(new BorderLayout());
      this.owner = owner;
   }

   void onTradingModeChanged() {
      // The owner chooses the colour; this panel is passed only as the component to colour.
      this.owner.setOnlineFlagColor(this);
   }

   void refreshLayout() {
      // revalidate comes first so that the repaint draws the new layout.
      revalidate();
      repaint();
   }
}
