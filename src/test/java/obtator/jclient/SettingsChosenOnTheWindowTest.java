/*
 * Logs in with settings chosen on the login window against a LoginServerStub that is started once
 * for the class on a free port, and checks that a second window on the same directory shows them
 * again. Each test writes jts.ini with the server as the Communication Peer, changes controls on
 * the event thread, and then either logs in and waits for the splash screen or waits for
 * background saves. open disposes any window first, so a test can call it twice, and the AfterEach
 * disposal closes whatever is left.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.LoginWindows;
import obtator.feature.welcome.SplashScreen;
import obtator.jclient.login.LoginConfig;
import obtator.jtscomponents.plaf.IPalletManager;
import obtator.jutils.AppSettings;
import obtator.trader.common.url.MiscUrls;
import stubs.LoginServerStub;

/**
 * Settings chosen on the login window, logged in with on the stand-in login server, and read
 * back by a second window on the same settings directory.
 */
class SettingsChosenOnTheWindowTest {

  private static LoginServerStub server;
  private static int port;

  @TempDir
  Path dir;

  private LoginWindow window;

  @BeforeAll
  static void startServer() throws Exception {
    // Port 0 lets start pick a free port, which it returns for the Peer entry.
    server = new LoginServerStub(Paths.get("stubs/misc-urls.txt"), Paths.get("stubs/users.txt"));
    port = server.start(0);
  }

  @AfterAll
  static void stopServer() throws Exception {
    server.close();
  }

  @AfterEach
  void close() throws Exception {
    LoginWindows.dispose();
  }

  /**
   * Disposing first means the second window reads only what the first one saved.
   */
  private void open() throws Exception {
    close();
    this.window = LoginWindows.open(LoginConfig.parse(new String[] {this.dir.toString()}),
        LoginWindows::classicLookAndFeel);
  }

  /**
   * The caller's text becomes the body of the Logon section, for example "" or
   * "colorPalletName=light\r\n".
   */
  private void writeIni(String logon) throws Exception {
    Files.write(this.dir.resolve("jts.ini"), ("[Communication]\r\nPeer=127.0.0.1:" + port + "\r\n[Logon]\r\n" + logon)
        .getBytes(StandardCharsets.ISO_8859_1));
  }

  private String ini() throws Exception {
    return new String(Files.readAllBytes(this.dir.resolve("jts.ini")), StandardCharsets.ISO_8859_1);
  }

  private static void awaitBackgroundSaves() throws InterruptedException {
    CountDownLatch saved = new CountDownLatch(1);
    AppSettings.runAsync(saved::countDown);
    assertTrue(saved.await(10, TimeUnit.SECONDS));
  }

  /** Logs in as a user of the stand-in and waits for the progress window the login opens. */
  private void logIn() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      this.window.getUsernameField().setText("demo");
      this.window.getPasswordField().setText("secret");
      this.window.getLoginButton().doClick();
    });
    boolean[] shown = new boolean[1];
    // Up to 300 polls of 100 ms (about thirty seconds) for a showing SplashScreen, then a wait for
    // background saves so jts.ini holds what the login wrote.
    for (int i = 0; i < 300 && !shown[0]; i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        for (Window w : Window.getWindows()) {
          shown[0] |= w instanceof SplashScreen && w.isShowing();
        }
      });
    }
    assertTrue(shown[0]);
    awaitBackgroundSaves();
  }

  @Test
  void theRegionPickedOnTheWindowIsKeptAtTheLoginAndShownByANewWindow() throws Exception {
    writeIni("");
    open();
    Object[] region = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      JComboBox<?> regions = this.window.getRegionCombo();
      region[0] = regions.getItemAt(0);
      regions.setSelectedItem(region[0]);
    });
    logIn();

    open();
    SwingUtilities.invokeAndWait(() -> assertEquals(region[0], this.window.getRegionCombo().getSelectedItem()));
  }

  @Test
  void theTimeZonePickedOnTheWindowIsKeptAtTheLoginAndShownAtTheNextStart() throws Exception {
    writeIni("");
    TimeZone start = TimeZone.getDefault();
    try {
      open();
      Object[] zone = new Object[1];
      SwingUtilities.invokeAndWait(() -> {
        JComboBox<?> zones = this.window.getTimeZoneCombo();
        // Index 2 is taken when index 1 is already selected, so the pick always differs from the
        // current selection.
        zone[0] = zones.getItemAt(zones.getSelectedIndex() == 1 ? 2 : 1);
        zones.setSelectedItem(zone[0]);
      });
      logIn();

      // The next start begins on the system's zone.
      TimeZone.setDefault(start);
      open();
      SwingUtilities.invokeAndWait(() -> assertEquals(zone[0], this.window.getTimeZoneCombo().getSelectedItem()));
    } finally {
      TimeZone.setDefault(start);
    }
  }

  @Test
  void theClassicThemePickedOnTheWindowIsKeptAndTheSettingsRowsTakeEachThemesColour() throws Exception {
    writeIni("colorPalletName=light\r\n");
    open();
    SwingUtilities.invokeAndWait(() -> {
      this.window.getPaletteCombo().setSelectedItem(IPalletManager.Palette.DARK);
      // With DARK selected, the region label's foreground must match the UIManager colour the
      // modern styles use for secondary text.
      assertEquals(UIManager.getColor("ModernsecondaryText.foreground"), this.window.getRegionLabel().getForeground());
      this.window.getPaletteCombo().setSelectedItem(IPalletManager.Palette.CLASSIC);
    });
    awaitBackgroundSaves();

    open();
    SwingUtilities.invokeAndWait(() -> assertEquals(IPalletManager.Palette.CLASSIC, this.window.getPaletteCombo().getSelectedItem()));
  }

  @Test
  void theDemoTypePickedOnTheWindowIsTheOneLoggedInWith() throws Exception {
    // A separate server is used so its connected users list holds only this test's login; this
    // jts.ini has no Logon section at all.
    try (LoginServerStub demoServer = new LoginServerStub(Paths.get("stubs/misc-urls.txt"), Paths.get("stubs/users.txt"))) {
      Files.writeString(this.dir.resolve("jts.ini"), "[Communication]\r\nPeer=127.0.0.1:" + demoServer.start(0) + "\r\n");
      CountDownLatch urls = new CountDownLatch(1);
      // The window is opened only after the misc URL request has called back, within ten seconds.
      MiscUrls.requestMiscUrls(urls::countDown);
      assertTrue(urls.await(10, TimeUnit.SECONDS));
      open();
      // The first press turns the demo on, the second fills in the demo user and asks live or paper.
      SwingUtilities.invokeAndWait(() -> {
        this.window.getDemoButton().doClick();
        // Index 1 of the demo type combo has the tk level "futures", which is the name the server
        // then records as connected.
        this.window.getLoginFields().getDemoTypeCombo().setSelectedIndex(1);
        assertEquals("futures", this.window.getLoginFields().getSelectedDemoType().getTkLevel());
        this.window.getDemoButton().doClick();
        this.window.getYesRadio().doClick();
        this.window.getLoginButton().doClick();
      });
      // Polls every 100 ms, up to 200 times (about twenty seconds), until the server reports a
      // connection.
      for (int i = 0; i < 200 && demoServer.getConnectedUsers().isEmpty(); i++) {
        Thread.sleep(100);
      }
      assertEquals(List.of("futures"), demoServer.getConnectedUsers());
    }
  }
}
