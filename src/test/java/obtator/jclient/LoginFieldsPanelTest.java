package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.login.LoginConfig;
import obtator.jclient.login.UserCredentials;
import obtator.jtscomponents.plaf.AppLookAndFeel;
import obtator.jtscomponents.plaf.Theme;
import obtator.jtscomponents.plaf.WindowStyle;
import obtator.jtscomponents.plaf.modern.LauncherModernStyler;

class LoginFieldsPanelTest {

  @TempDir
  Path dir;

  private LoginWindow window;

  @AfterEach
  void close() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (java.awt.event.WindowListener l : this.window.getWindowListeners()) {
        this.window.removeWindowListener(l);
      }
      this.window.dispose();
    });
  }

  private LoginScrollPanel scrollPanel() {
    return ((LoginContentPanel) this.window.getContentPane()).getScrollPanel();
  }

  @Test
  void moreOptionsShowsTheSettingsInTheFieldsPanelUnderTheHeader() throws Exception {
    Files.write(this.dir.resolve("jts.ini"), "[Logon]\r\n".getBytes(StandardCharsets.ISO_8859_1));
    SwingUtilities.invokeAndWait(() -> {
      try {
        MetalLookAndFeel.setCurrentTheme(Theme.getMetalTheme("classic"));
        UIManager.setLookAndFeel(AppLookAndFeel.class.getName());
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      LoginFrameBase.setModernUi(new LauncherModernStyler());
      this.window = new LoginWindow(LoginConfig.parse(new String[] {this.dir.toString()}).getOptions(),
          new UserCredentials(null, null));
      this.window.setPaletteTarget(new WindowStyle());
      this.window.open(false);
      assertFalse(scrollPanel().getScrollPane().isVisible());
      this.window.onShowAllFields();
    });
    long end = System.currentTimeMillis() + 10000;
    boolean[] shown = new boolean[1];
    while (!shown[0] && System.currentTimeMillis() < end) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> shown[0] = scrollPanel().getScrollPane().isShowing());
    }
    assertTrue(shown[0]);
    SwingUtilities.invokeAndWait(() -> {
      LoginFieldsPanel fields = scrollPanel().getLoginFields();
      assertTrue(SwingUtilities.isDescendingFrom(this.window.getTimeZoneCombo(), fields));
      assertTrue(SwingUtilities.isDescendingFrom(this.window.getHostField(), fields));
      assertTrue(this.window.getRegionCombo().isShowing());
    });
  }
}
