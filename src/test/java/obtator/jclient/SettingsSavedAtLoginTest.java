/*
 * Checks what the login window keeps in jts.ini once a LoginServerStub accepts a login: the
 * private WAN Profile entry and the SupportsSSL entry. The server is started once for the class
 * with both a plain and a TLS listener, and each test writes a jts.ini whose Peer points at the
 * plain port. Login, the WAN check and file writes finish off the test thread, so progress is
 * watched with await, and a second window opened on the same directory shows the kept state.
 */
package obtator.jclient;

import static jclient.LoginWindows.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.LoginWindows;
import obtator.jclient.AbstractLoginDialog.WanMessage;
import obtator.jclient.login.LoginConfig;
import obtator.jclient.login.PrivateWanServers;
import obtator.jconnection.ssl.UntrustedConnectionDialog;
import stubs.LoginServerStub;

/**
 * Settings the window keeps once the stand-in login server took a login: the private WAN server
 * (checked on the stand-in) and whether SSL was used.
 */
class SettingsSavedAtLoginTest {

  /** One stand-in for the class: the private WAN servers are read once, from its jts.ini Peer. */
  private static LoginServerStub server;
  private static int port;

  @TempDir
  Path dir;

  private LoginWindow window;

  @BeforeAll
  static void startServer() throws Exception {
    server = new LoginServerStub(Paths.get("stubs/misc-urls.txt"), Paths.get("stubs/users.txt"));
    port = server.start(0);
    // The TLS listener gets its own free port; the returned value is not needed here.
    server.startTls(0);
  }

  @AfterAll
  static void stopServer() throws Exception {
    server.close();
  }

  @AfterEach
  void close() throws Exception {
    LoginWindows.dispose();
  }

  private void open() throws Exception {
    close();
    this.window = LoginWindows.open(LoginConfig.parse(new String[] {this.dir.toString()}),
        LoginWindows::classicLookAndFeel);
  }

  private void logIn() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      this.window.getUsernameField().setText("demo");
      this.window.getPasswordField().setText("secret");
      this.window.getLoginButton().doClick();
    });
  }

  private String ini() throws Exception {
    return new String(Files.readAllBytes(this.dir.resolve("jts.ini")), StandardCharsets.ISO_8859_1);
  }

  /**
   * Tries the condition up to 300 times with 100 ms between (about thirty seconds), then asserts
   * it once more so a timeout fails the test.
   */
  private static void await(BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }

  @Test
  void thePrivateWanServerCheckedOnTheStandInIsKeptAtTheLoginAndShownByANewWindow() throws Exception {
    Files.write(this.dir.resolve("jts.ini"),
        ("[Communication]\r\nPeer=127.0.0.1:" + port + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
    open();
    SwingUtilities.invokeAndWait(() -> LoginFrameBase.privateWanBoxOf(this.window).doClick());
    // The login starts only after the WAN check on the server has reported SUCCESS.
    await(() -> WanCheckTask.getMessage(LoginFrameBase.loginValidatorOf(this.window)) == WanMessage.SUCCESS);
    logIn();
    await(() -> {
      try {
        // A read that throws, for instance before the file is written, counts as not yet true so
        // polling goes on.
        return ini().contains("Profile=127.0.0.1:" + port);
      } catch (Exception e) {
        return false;
      }
    });

    open();
    SwingUtilities.invokeAndWait(() -> {
      assertTrue(LoginFrameBase.privateWanBoxOf(this.window).isSelected());
      // The reopened window selects the first entry of PrivateWanServers.SERVERS; unticking the
      // box then removes the Profile entry at once, with no explicit save.
      assertEquals(PrivateWanServers.SERVERS.get(0), LoginFrameBase.serverComboOf(this.window).getSelectedItem());
      LoginFrameBase.privateWanBoxOf(this.window).doClick();
    });
    assertFalse(ini().contains("Profile="), ini());
  }

  @Test
  void aLoginOverSslIsKeptInJtsIniAndKnownToANewWindow() throws Exception {
    Files.write(this.dir.resolve("jts.ini"),
        ("[Communication]\r\nPeer=127.0.0.1:" + port + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
    open();
    // Before any SSL login the window has no active channel, so the later true result comes from
    // what this login saved.
    SwingUtilities.invokeAndWait(() -> assertFalse(this.window.hasActiveChannel()));
    SwingUtilities.invokeAndWait(() -> this.window.getUseSslBox().doClick());
    logIn();
    UntrustedConnectionDialog[] prompt = new UntrustedConnectionDialog[1];
    await(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof UntrustedConnectionDialog && w.isShowing()) {
          prompt[0] = (UntrustedConnectionDialog) w;
        }
      }
      return prompt[0] != null;
    });
    // LoginWindows.find locates the button by its text in the prompt's content pane.
    SwingUtilities.invokeAndWait(() -> find(prompt[0].getContentPane(), "continue login").doClick());
    await(() -> {
      try {
        // The entry must begin with this server's host and port followed by a comma and also hold
        // ",true,true".
        return ini().contains("SupportsSSL=127.0.0.1:" + port + ",") && ini().contains(",true,true");
      } catch (Exception e) {
        return false;
      }
    });

    open();
    SwingUtilities.invokeAndWait(() -> assertTrue(this.window.hasActiveChannel()));
  }
}
