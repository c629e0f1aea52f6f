/*
 * The login window's content panel: the scroll panel with the header on top, the form in the
 * centre and the demo banner at the bottom. It builds these parts from the owner, hides the banner
 * at first and gives the window access to each of them.
 */
package obtator.jclient;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The login window's content: the header with the settings fields below it, the form, and the
 * demo banner.
 */
class LoginContentPanel extends JPanel {
   private final LoginScrollPanel scrollPanel;
   private final ModernLoginFormPanel formPanel;
   /**
    * Created hidden; the window shows it through getDemoBanner.
    */
   private final SimulatedBannerPanel demoBanner = new SimulatedBannerPanel();

   LoginContentPanel(LoginFrameBase owner) {
      super(new BorderLayout());
      this.scrollPanel = new LoginScrollPanel(owner);
      this.formPanel = new ModernLoginFormPanel(owner);
      add(this.scrollPanel, BorderLayout.NORTH);
      add(this.formPanel, BorderLayout.CENTER);
      add(this.demoBanner, BorderLayout.SOUTH);
      // Hidden from the start, so the window opens without the banner.
      this.demoBanner.setBannerVisible(false);
   }

   LoginHeaderPanel getHeader() {
      // The header belongs to the scroll panel, so this asks the scroll panel for it.
      return this.scrollPanel.getHeaderPanel();
   }

   LoginScrollPanel getScrollPanel() {
      return this.scrollPanel;
   }

   LoginFormPanel getFormPanel() {
      // The modern form panel, returned as its LoginFormPanel type.
      return this.formPanel;
   }

   SimulatedBannerPanel getDemoBanner() {
      return this.demoBanner;
   }
}
