/*
 * Opens a login window on a temporary settings directory whose jts.ini holds only an empty Logon
 * section, asks it to show all fields, and checks that the scroll pane, hidden at first, comes
 * into view with the time zone and host controls inside the login fields panel. Swing state is
 * read and changed only on the event thread through invokeAndWait, while the test thread does the
 * waiting.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.LoginWindows;
import obtator.jclient.login.LoginConfig;

class LoginFieldsPanelTest {

  @TempDir
  Path dir;

  private LoginWindow window;

  @AfterEach
  void close() throws Exception {
    LoginWindows.dispose(this.window);
  }

  private LoginScrollPanel scrollPanel() {
    return ((LoginContentPanel) this.window.getContentPane()).getScrollPanel();
  }

  @Test
  void moreOptionsShowsTheSettingsInTheFieldsPanelUnderTheHeader() throws Exception {
    Files.write(this.dir.resolve("jts.ini"), "[Logon]\r\n".getBytes(StandardCharsets.ISO_8859_1));
    this.window = LoginWindows.open(LoginConfig.parse(new String[] {this.dir.toString()}),
        LoginWindows::classicLookAndFeel);
    SwingUtilities.invokeAndWait(() -> {
      assertFalse(scrollPanel().getScrollPane().isVisible());
      this.window.onShowAllFields();
    });
    // Showing can follow later event-thread work, so the test thread polls every 50 ms for up to
    // ten seconds; the one-element array lets the lambda hand its result back to the loop.
    long end = System.currentTimeMillis() + 10000;
    boolean[] shown = new boolean[1];
    while (!shown[0] && System.currentTimeMillis() < end) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> shown[0] = scrollPanel().getScrollPane().isShowing());
    }
    assertTrue(shown[0]);
    SwingUtilities.invokeAndWait(() -> {
      // The fields panel is read again here, after the window has laid itself out, rather than
      // kept from before the click.
      LoginFieldsPanel fields = scrollPanel().getLoginFields();
      assertTrue(SwingUtilities.isDescendingFrom(this.window.getTimeZoneCombo(), fields));
      assertTrue(SwingUtilities.isDescendingFrom(this.window.getHostField(), fields));
      assertTrue(this.window.getRegionCombo().isShowing());
    });
  }
}
