/*
 * Builds an AuthConfig whose first argument is 6, resolves its key into a VerificationCodeUI and
 * installs that UI on a JOptionPane that wants input. It then checks that the second field stays
 * disabled until the code field holds six digits, with dashes and spaces not counting toward the
 * length.
 */
package obtator.jutils.inputmethod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import obtator.jauthentication.AuthConfig;

class VerificationCodeUITest {

  @Test
  void codePaneEnablesItsSecondFieldAfterTheCodeLength() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      AuthConfig config = new AuthConfig(6, 200, false, true, false, false, false, false, false, null);
      JOptionPane pane = new JOptionPane("Code");
      pane.setWantsInput(true);
      VerificationCodeUI ui = (VerificationCodeUI) config.resolveKey(null);
      pane.setUI(ui);
      JTextField second = VerificationCodeUI.getCodeField(ui);
      assertSame(pane, SwingUtilities.getAncestorOfClass(JOptionPane.class, second));
      // The code field is the first child of the second field's parent.
      JTextField code = (JTextField) ((java.awt.Container) second.getParent()).getComponent(0);
      assertFalse(second.isEnabled());
      // "12-34 5" holds five digits, so the second field stays off; "12-34 56" holds six and turns
      // it on.
      code.setText("12-34 5");
      assertFalse(second.isEnabled());
      code.setText("12-34 56");
      assertTrue(second.isEnabled());
    });
  }
}
