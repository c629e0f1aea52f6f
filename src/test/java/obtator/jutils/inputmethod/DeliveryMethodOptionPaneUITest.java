/*
 * Installs DeliveryMethodOptionPaneUI on a JOptionPane with a bit mask built by OR-ing
 * DeliveryMethod codes. It finds the generated radio buttons by their CommonText labels and checks
 * that clicks change getSelectedMethod. It also checks that a method left out of the mask is
 * disabled while the offered one is selected. All Swing work runs inside invokeAndWait on the
 * event thread.
 */
package obtator.jutils.inputmethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import obtator.jauthentication.TokenAuthMessage2.DeliveryMethod;
import obtator.trader.common.tag.CommonText;

class DeliveryMethodOptionPaneUITest {

  /**
   * Searches depth-first through nested containers and returns the first radio button whose text
   * matches exactly, or null. Callers call methods on the result directly, so a missing label
   * fails the test with a NullPointerException.
   */
  private static JRadioButton find(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof JRadioButton && text.equals(((JRadioButton) child).getText())) {
        return (JRadioButton) child;
      }
      if (child instanceof Container) {
        JRadioButton found = find((Container) child, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * setUI builds the pane's components, so the radio buttons exist to be found only after this
   * call.
   */
  private static DeliveryMethodOptionPaneUI show(JOptionPane pane, int options) {
    DeliveryMethodOptionPaneUI ui = new DeliveryMethodOptionPaneUI("Send the code by", options);
    pane.setUI(ui);
    return ui;
  }

  @Test
  void deliveryChoiceReturnsSmsOrVoice() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JOptionPane pane = new JOptionPane();
      DeliveryMethodOptionPaneUI ui = show(pane, DeliveryMethod.SMS.code() | DeliveryMethod.VOICE.code());
      // With both methods offered, SMS is selected before any click.
      assertEquals(DeliveryMethod.SMS, ui.getSelectedMethod());
      find(pane, CommonText.VOICE_OPTION.getText()).doClick();
      assertEquals(DeliveryMethod.VOICE, ui.getSelectedMethod());
      find(pane, CommonText.SMS_OPTION.getText()).doClick();
      assertEquals(DeliveryMethod.SMS, ui.getSelectedMethod());
    });
  }

  @Test
  void onlyTheOfferedMethodsCanBeChosen() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JOptionPane voiceOnly = new JOptionPane();
      DeliveryMethodOptionPaneUI ui = show(voiceOnly, DeliveryMethod.VOICE.code());
      // With only VOICE in the mask, the SMS button is disabled and VOICE is selected without a
      // click; the SMS-only case mirrors this.
      assertFalse(find(voiceOnly, CommonText.SMS_OPTION.getText()).isEnabled());
      assertEquals(DeliveryMethod.VOICE, ui.getSelectedMethod());

      JOptionPane smsOnly = new JOptionPane();
      ui = show(smsOnly, DeliveryMethod.SMS.code());
      assertFalse(find(smsOnly, CommonText.VOICE_OPTION.getText()).isEnabled());
      assertEquals(DeliveryMethod.SMS, ui.getSelectedMethod());
    });
  }
}
