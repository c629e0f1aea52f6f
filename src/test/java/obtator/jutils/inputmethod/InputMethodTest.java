/*
 * Checks what fields set up by the InputMethodBase factories do with a refused character: the
 * document drops it, a warning label or icon is shown, and the next accepted character hides it
 * again. Each field is placed in a panel beside its indicator before typing, because the warning
 * is looked up next to the field or in an indicator card. All steps run on the event thread
 * through onEdt.
 */
package obtator.jutils.inputmethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import obtator.jutils.HintTextField;
import obtator.trader.common.Icons;
import obtator.trader.common.document.BoundedPasswordField;
import obtator.trader.common.document.BoundedTextField;
import obtator.trader.common.document.ValidatingDocument;

class InputMethodTest {

  /**
   * invokeAndWait rethrows a failed assertion wrapped in InvocationTargetException, so a failure
   * on the event thread still fails the test.
   */
  private static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  @Test
  void filteredFieldRefusesABadCharacterAndShowsTheWarning() throws Exception {
    onEdt(() -> {
      JTextField field = InputMethodBase.DEFAULT_FACTORY.install(BoundedTextField.create(100, 15, false));
      JLabel warning = SecondFieldInputMethod.createIndicatorLabel(field, false);
      JPanel row = new JPanel();
      row.add(field);
      row.add(warning);
      assertFalse(warning.isVisible());

      // é is refused: "abéc" keeps "abc", the warning shows, and the document reports itself
      // invalid.
      field.replaceSelection("ab\u00e9c");
      assertEquals("abc", field.getText());
      assertTrue(warning.isVisible());
      assertFalse(((ValidatingDocument) field.getDocument()).isValid());

      // An accepted character clears the error and hides the warning again.
      field.replaceSelection("d");
      assertEquals("abcd", field.getText());
      assertFalse(warning.isVisible());
    });
  }

  @Test
  void warningNextToTheFieldOrInTheIndicatorCardIsFound() throws Exception {
    onEdt(() -> {
      HintTextField port = (HintTextField) InputMethodBase.DEFAULT_FACTORY.install(HintTextField.create(5, false));
      JLabel filler = SecondFieldInputMethod.createIndicatorPanel(true);
      JPanel row = new JPanel();
      row.add(port);
      row.add(filler);
      // The superscript ¹ is dropped, so "40¹01" reads as 4001 and the filler label turns visible
      // as the warning.
      port.setText("40\u00b901");
      assertEquals(4001, port.getValue());
      assertTrue(filler.isVisible());

      JTextField user = InputMethodBase.DEFAULT_FACTORY.install(BoundedTextField.create(100, 15, false));
      JLabel capsLock = new JLabel("Caps Lock");
      // The card panel holds the caps-lock label plus a warning card at index 1. While an error
      // shows, the caps-lock card is hidden; it reappears once the next character is accepted.
      JPanel cards = SecondFieldInputMethod.wrapWithLabel(capsLock, false);
      JPanel form = new JPanel();
      form.add(user);
      form.add(cards);
      SecondFieldInputMethod.setIndicatorVisible(capsLock, true);
      assertTrue(capsLock.isVisible());
      user.replaceSelection("\u00fc");
      assertTrue(cards.getComponent(1).isVisible());
      assertFalse(capsLock.isVisible());
      user.replaceSelection("u");
      // The caps-lock card comes back once the error clears.
      assertTrue(capsLock.isVisible());
    });
  }

  @Test
  void modernInputMethodSwapsTheUserNameAndPasswordIcons() throws Exception {
    onEdt(() -> {
      BoundedPasswordField password = new BoundedPasswordField(100, 15, false, "Password");
      JLabel userIcon = new JLabel();
      JLabel passwordIcon = new JLabel();
      // Both icon labels are attached as client properties under USER_NAME_FIELD and
      // PASSWORD_FIELD before install, so the modern factory has labels to update.
      password.putClientProperty(InputMethodBase.USER_NAME_FIELD, userIcon);
      password.putClientProperty(InputMethodBase.PASSWORD_FIELD, passwordIcon);
      InputMethodBase.MODERN_FACTORY.install(password);

      // The Cyrillic ж is refused, leaving length 0. The password label gets the INVALID_CHARACTER
      // icon at the current icon size and the user label gets the tooltip. Typing "x" clears both.
      password.replaceSelection("\u0436");
      assertEquals(0, password.getDocument().getLength());
      assertSame(Icons.INVALID_CHARACTER.getIcon(obtator.UiScale.getIconSize()), passwordIcon.getIcon());
      assertEquals("Invalid character", userIcon.getToolTipText());

      password.replaceSelection("x");
      assertNull(passwordIcon.getToolTipText());
      assertNull(userIcon.getIcon());
    });
  }
}
