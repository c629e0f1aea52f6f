package obtator.jclient;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import obtator.ji18n.Messages;
import obtator.trader.common.Images;

/**
 * The logo at the top of the login window, with the demo mark in demo mode.
 */
class LoginHeaderPanel extends JPanel {
   private final JLabel demoLabel = new JLabel(Messages.get("Demo"), SwingConstants.CENTER);

   LoginHeaderPanel(LoginFrameBase owner) {
      super(new BorderLayout());
      setOpaque(false);
      add(new JLabel(Images.APP.getIcon()), BorderLayout.CENTER);
      add(this.demoLabel, BorderLayout.SOUTH);
      this.demoLabel.setVisible(false);
   }

   void setDemoMode(boolean demoMode) {
      this.demoLabel.setVisible(demoMode);
   }
}
