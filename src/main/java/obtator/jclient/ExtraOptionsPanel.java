/*
 * A vertical panel for the extra options, without a background of its own.
 */
package obtator.jclient;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The options shown under the buttons while the arrow button is down.
 */
public class ExtraOptionsPanel extends JPanel {

   ExtraOptionsPanel() {
      // BoxLayout on the Y axis stacks the options top to bottom.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setOpaque(false);
   }
}
