/*
 * Checks that a built message dialog shows its text trimmed, preselects the cancel option, and
 * goes away once its option pane gets a value. The dialog is created on the event thread but shown
 * with invokeLater, so the test thread is not held while it is visible. The test thread polls
 * until the dialog is showing, then drives it through further event-thread calls.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class MessageDialogTest {

  @Test
  void showsItsTextAndClosesOnAButton() throws Exception {
    MessageDialogBuilder builder = new MessageDialogBuilder(null, "  Connection lost  ",
        JOptionPane.ERROR_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, false);
    // A one-element array lets the lambdas assign the dialog, since captured local variables must
    // be effectively final.
    MessageDialog[] dialog = new MessageDialog[1];
    SwingUtilities.invokeAndWait(() -> dialog[0] = builder.createDialog(true));
    SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
    while (!dialog[0].isShowing() && System.nanoTime() < end) {
      Thread.sleep(20);
    }
    assertTrue(dialog[0].isShowing());

    JOptionPane pane = (JOptionPane) dialog[0].getContentPane();
    assertEquals("Connection lost", find(pane, MessageTextPane.class).getText());
    // The initial value is the cancel button text from UIManager, so the check holds in whatever
    // locale is active.
    assertEquals(UIManager.getString("OptionPane.cancelButtonText"), pane.getInitialValue());
    // This sets the pane's value as if the cancel button were pressed. The empty invokeAndWait
    // that follows lets events queued by the close run before isDisplayable is checked.
    SwingUtilities.invokeAndWait(() -> pane.setValue(pane.getInitialValue()));
    SwingUtilities.invokeAndWait(() -> { });
    assertFalse(dialog[0].isDisplayable());
  }

  /**
   * A depth-first search that returns the first component of the requested type, or null when
   * there is none.
   */
  private static <T> T find(Container container, Class<T> type) {
    for (Component child : container.getComponents()) {
      if (type.isInstance(child)) {
        return type.cast(child);
      }
      if (child instanceof Container) {
        T found = find((Container) child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
