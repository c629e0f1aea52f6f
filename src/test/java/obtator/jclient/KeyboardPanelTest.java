/*
 * Checks that the on-screen keyboard types into the focused text field, that shift changes the
 * letter labels, and that the special-characters card can be shown and left again. Keys are
 * JLabels reached by their position in a depth-first walk of the panel. Clicks are synthetic mouse
 * events dispatched on the event thread.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class KeyboardPanelTest {

  @Test
  void typesIntoTheFocusedFieldWithShiftAndSpecialCharacters() throws Exception {
    JTextField field = new JTextField(20);
    KeyboardPanel[] keyboard = new KeyboardPanel[1];
    JFrame[] frame = new JFrame[1];
    SwingUtilities.invokeAndWait(() -> {
      keyboard[0] = new KeyboardPanel();
      frame[0] = new JFrame();
      frame[0].add(field, BorderLayout.NORTH);
      frame[0].add(keyboard[0], BorderLayout.CENTER);
      frame[0].pack();
      frame[0].setVisible(true);
      field.requestFocusInWindow();
    });
    try {
      long end = System.currentTimeMillis() + 5000;
      // Focus is granted asynchronously, so the request is repeated every 20 ms for up to 5
      // seconds until the field owns focus.
      while (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != field
          && System.currentTimeMillis() < end) {
        Thread.sleep(20);
        SwingUtilities.invokeAndWait(() -> field.requestFocusInWindow());
      }
      // The label indices below depend on the order collectLabels visits components, so the
      // panel's layout order fixes which key each index is.
      List<JLabel> labels = new ArrayList<>();
      collectLabels(keyboard[0], labels);
      // The letters card has 40 keys (shift first and special characters last in its fourth row),
      // then the special-characters card.
      JLabel shift = labels.get(30);
      JLabel special = labels.get(39);
      JLabel q = labels.get(10);
      JLabel hash = labels.get(41);

      // The sequence builds the field text as q, then qQ after shift, then qQ# from the special
      // card.
      click(q);
      click(shift);
      assertEquals("Q", q.getText());
      click(q);
      click(special);
      assertTrue(hash.isShowing());
      click(hash);
      assertEquals("qQ#", field.getText());
      // Label 70 lies on the special card; clicking it must bring the letters card back, which
      // shows as q being visible again.
      click(labels.get(70));
      assertTrue(q.isShowing());
    } finally {
      SwingUtilities.invokeAndWait(() -> frame[0].dispose());
    }
  }

  /**
   * Dispatches a single MOUSE_CLICKED at (1,1) on the event thread, without going through the
   * system event queue.
   */
  private static void click(JLabel label) throws Exception {
    SwingUtilities.invokeAndWait(() -> label.dispatchEvent(
        new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
  }

  /**
   * Walks the tree depth first in component order and does not search inside a JLabel.
   */
  private static void collectLabels(Container container, List<JLabel> labels) {
    for (Component c : container.getComponents()) {
      if (c instanceof JLabel) {
        labels.add((JLabel) c);
      } else if (c instanceof Container) {
        collectLabels((Container) c, labels);
      }
    }
  }
}
