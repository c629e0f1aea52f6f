/*
 * Drives LoginFrameBase through a small subclass that only counts login calls, with the settings
 * directory set on SettingsHolder to a per-test temporary folder before the frame is built on the
 * event thread. One test checks that an empty user name is refused. The other works through the
 * failure file that throttles retries: its first line is a time in milliseconds and its second a
 * failure count, which recordLoginFailure raises, checkFrequentLogin reads and clearLoginFailFile
 * deletes.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.login.LoginSettings;
import obtator.jclient.login.StandaloneLoginSettings;
import obtator.jclient.login.UserCredentials;
import obtator.jconnection.ConnectionSettings;
import obtator.jsetting.SettingsHolder;
import obtator.jtscomponents.plaf.modern.LauncherModernStyler;
import obtator.jutils.MessageDialog;

class LoginFrameBaseTest {

   @TempDir
   Path dir;

   private Frame frame;

   /** The base window with the login left to the test. */
   static class Frame extends LoginFrameBase {
      final LoginSettings settings = new StandaloneLoginSettings();
      final LoginForm form = new LoginForm();
      /**
       * Counts onLogin calls, so a test can tell whether the base class went on to a login.
       */
      int logins;

      Frame() {
         super("test", new UserCredentials(null, null));
      }

      @Override
      public LoginSettings getLoginSettings() {
         return this.settings;
      }

      @Override
      public LoginForm getLoginFields() {
         return this.form;
      }

      @Override
      protected void connect(boolean privateWan, ConnectionSettings settings) {
      }

      @Override
      protected void onLogin() {
         this.logins++;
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

   @BeforeEach
   void openFrame() throws Exception {
      // Set before the frame exists, so files such as loginFailFrequency.txt resolve inside the
      // per-test directory.
      SettingsHolder.setDir(this.dir.toString());
      LoginFrameBase.setModernUi(new LauncherModernStyler());
      SwingUtilities.invokeAndWait(() -> this.frame = new Frame());
   }

   @AfterEach
   void closeFrame() throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         // The frame's listeners are removed first so that nothing they do on closing runs while
         // the test disposes the frame.
         for (java.awt.event.WindowListener l : this.frame.getWindowListeners()) {
            this.frame.removeWindowListener(l);
         }
         this.frame.dispose();
      });
   }

   @Test
   void emptyUserNameIsRefused() throws Exception {
      // A null event is passed; with the user name left empty the listener must not reach onLogin,
      // and the centre panel stays visible.
      SwingUtilities.invokeAndWait(() -> this.frame.getLoginListener().actionPerformed(null));

      assertEquals(0, this.frame.logins);
      assertTrue(this.frame.getCenterPanel().isVisible());
   }

   @Test
   void failuresThrottleTheNextTry() throws Exception {
      Path failFile = this.dir.resolve("loginFailFrequency.txt");
      // Three failures stamped with the current time: checkFrequentLogin still allows a login, and
      // one more recorded failure makes the count 4, which the next check throttles.
      Files.write(failFile, (System.currentTimeMillis() + "\r\n3\r\n").getBytes(StandardCharsets.US_ASCII));
      assertFalse(this.frame.checkFrequentLogin());

      this.frame.recordLoginFailure();
      assertEquals("4", Files.readAllLines(failFile).get(1));

      // Over three failures wait a minute; the message says how long.
      CompletableFuture<Boolean> throttled = new CompletableFuture<>();
      // Run with invokeLater and read through a future, because the throttled check shows a
      // MessageDialog and the test thread must stay free to find and dispose it before the result
      // arrives.
      SwingUtilities.invokeLater(() -> throttled.complete(this.frame.checkFrequentLogin()));
      MessageDialog message = awaitMessage();
      SwingUtilities.invokeAndWait(message::dispose);
      assertTrue(throttled.get(10, TimeUnit.SECONDS));

      // Deleting the file resets the count, so later checks start from no failures.
      this.frame.clearLoginFailFile();
      assertFalse(Files.exists(failFile));
   }

   /**
    * Looks for a showing MessageDialog every 100 ms, up to 100 times (about ten seconds), and
    * fails the test instead of returning null.
    */
   private static MessageDialog awaitMessage() throws InterruptedException {
      for (int i = 0; i < 100; i++) {
         for (Window window : Window.getWindows()) {
            if (window instanceof MessageDialog && window.isShowing()) {
               return (MessageDialog) window;
            }
         }
         Thread.sleep(100);
      }
      throw new AssertionError("no message shown");
   }
}
