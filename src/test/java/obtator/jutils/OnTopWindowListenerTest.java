/*
 * Checks that making a dialog on-top attaches a listener recorded in a root pane client property.
 * It also checks that turning on-top off clears the always-on-top flag, the property and the
 * listener together.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class OnTopWindowListenerTest {

  @Test
  void releasingADialogTakesItOffTop() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JDialog dialog = new JDialog();
      // The dialog is already always-on-top before applyOnTop, so the later assertFalse shows that
      // setDialogOnTop itself cleared the flag.
      dialog.setAlwaysOnTop(true);
      OnTopWindowListener.applyOnTop(dialog, true);
      assertNotNull(dialog.getRootPane().getClientProperty("ON_TOP_WINDOW_LISTENER"));

      OnTopWindowListener.setDialogOnTop(dialog, false);
      assertFalse(dialog.isAlwaysOnTop());
      assertNull(dialog.getRootPane().getClientProperty("ON_TOP_WINDOW_LISTENER"));
      // The check looks for any listener of this type rather than the stored one, since the
      // property has already been removed.
      assertTrue(Arrays.stream(dialog.getWindowListeners()).noneMatch(l -> l instanceof OnTopWindowListener));
      dialog.dispose();
    });
  }
}
