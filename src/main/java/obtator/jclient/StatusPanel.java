/*
 * Wraps the message label in a BorderLayout panel so that it fills the row. setActive sets the
 * panel's enabled state and leaves the panel transparent in either case.
 */
package obtator.jclient;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The row under the fields that tells what is wrong with the entered credentials.
 */
class StatusPanel extends JPanel {

   StatusPanel(JLabel messageLabel) {
      super(new BorderLayout());
      add(messageLabel, BorderLayout.CENTER);
   }

   /** An active panel shows its message in the current look and feel's colours. */
   void setActive(boolean active) {
      setEnabled(active);
      setOpaque(false);
   }
}
