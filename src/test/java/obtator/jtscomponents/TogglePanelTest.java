/*
 * Checks that selecting a toggle by its text selects that segment, gives it the selected
 * foreground, and gives the other segment the unselected one. The toggles need a login window to
 * exist, so the test first points settings at a temporary directory and installs the modern styler
 * and the look and feel. It then builds a minimal window whose hooks do nothing. The expected
 * colours are read from UIManager after the look and feel is installed, so they come from the same
 * defaults the toggles use.
 */
package obtator.jtscomponents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginForm;
import obtator.jclient.LoginFrameBase;
import obtator.jclient.login.LoginSettings;
import obtator.jclient.login.StandaloneLoginSettings;
import obtator.jclient.login.UserCredentials;
import obtator.jconnection.ConnectionSettings;
import obtator.jsetting.SettingsHolder;
import obtator.jtscomponents.plaf.AppLookAndFeel;
import obtator.jtscomponents.plaf.Theme;
import obtator.jtscomponents.plaf.modern.LauncherModernStyler;

class TogglePanelTest {

  /**
   * JUnit creates a fresh directory for each test and removes it afterwards, so any settings
   * written during the test go to a throwaway location.
   */
  @TempDir
  Path dir;

  /** The toggles are styled as the login window's, so one must exist. */
  static class Window extends LoginFrameBase {
    final LoginSettings settings = new StandaloneLoginSettings();
    final LoginForm form = new LoginForm();

    Window() {
      // Credentials are built from two nulls, since nothing in the test logs in.
      super("test", new UserCredentials(null, null));
    }

    @Override
    public LoginSettings getLoginSettings() {
      return settings;
    }

    @Override
    public LoginForm getLoginFields() {
      return form;
    }

    @Override
    protected void connect(boolean privateWan, ConnectionSettings settings) {
    }

    @Override
    protected void onLogin() {
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected void onUseSsl() {
    }

    @Override
    protected void onNoUsernameLoginToDemo() {
    }
  }

  @Test
  void selectByTextSelectsAndColoursThatSegment() throws Exception {
    // Both calls run on the test thread before the window is built, so the window sees them when
    // it is created.
    SettingsHolder.setDir(dir.toString());
    LoginFrameBase.setModernUi(new LauncherModernStyler());
    SwingUtilities.invokeAndWait(() -> {
      Window window = null;
      try {
        // The Metal theme is set before the look and feel so that the installed defaults take the
        // theme's colours.
        MetalLookAndFeel.setCurrentTheme(Theme.getMetalTheme(null));
        UIManager.setLookAndFeel(AppLookAndFeel.class.getName());
        window = new Window();
        TogglePanel toggles = new TogglePanel("Live", "Paper");
        java.awt.Color selected = UIManager.getColor("LoginToggleButtonselected.foreground");
        java.awt.Color unselected = UIManager.getColor("LoginToggleButtonunselected.foreground");

        toggles.selectByText("Live");
        assertTrue(toggles.getFirstToggle().isSelected());
        assertEquals(selected, toggles.getFirstToggle().getForeground());
        assertEquals(unselected, toggles.getSecondToggle().getForeground());
        assertEquals("Live", toggles.getSelectedText());

        toggles.selectByText("Paper");
        assertFalse(toggles.getFirstToggle().isSelected());
        assertTrue(toggles.isSecondSelected());
        assertEquals(selected, toggles.getSecondToggle().getForeground());
        assertEquals(unselected, toggles.getFirstToggle().getForeground());
      } catch (Exception e) {
        // The invokeAndWait Runnable cannot throw checked exceptions, so the ones from
        // setLookAndFeel are wrapped here. invokeAndWait then rethrows the failure inside an
        // InvocationTargetException, which fails the test.
        throw new IllegalStateException(e);
      } finally {
        // window stays null if anything failed before the constructor returned, so dispose is
        // called only when the window was built.
        if (window != null) {
          window.dispose();
        }
      }
    });
  }
}
