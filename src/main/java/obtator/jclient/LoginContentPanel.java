package obtator.jclient;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import obtator.ji18n.Messages;

/**
 * The login window's content: the header, the form with the live/paper choice below it, and the
 * demo banner.
 */
class LoginContentPanel extends JPanel {
   private final LoginHeaderPanel header;
   private final ModernLoginFormPanel formPanel;
   private final JLabel demoBanner = new JLabel(Messages.get("Demo_banner"), SwingConstants.CENTER);

   LoginContentPanel(LoginFrameBase owner) {
      super(new BorderLayout());
      this.header = new LoginHeaderPanel(owner);
      this.formPanel = new ModernLoginFormPanel(owner);
      JPanel center = new JPanel(new BorderLayout());
      center.add(this.formPanel, BorderLayout.CENTER);
      if (owner.getLoginSwitchPanel() != null) {
         center.add(owner.getLoginSwitchPanel(), BorderLayout.SOUTH);
      }
      add(this.header, BorderLayout.NORTH);
      add(center, BorderLayout.CENTER);
      add(this.demoBanner, BorderLayout.SOUTH);
      this.demoBanner.setVisible(false);
   }

   LoginHeaderPanel getHeader() {
      return this.header;
   }

   LoginFormPanel getFormPanel() {
      return this.formPanel;
   }

   JLabel getDemoBanner() {
      return this.demoBanner;
   }
}
