package obtator.jconnection.ssl;

import javax.swing.JComponent;

/**
 * A horizontal line: only its border is painted.
 */
class SeparatorPanel extends JComponent {
}
