/*
 * The logon controller of the login window. It feeds the window's settings, logger and login mode
 * into the base controller and sends the login's results back to the window on the event thread. A
 * failure records a try, hides the progress window, shows a message unless a password notice or
 * the update timing report already explains it, and brings the login window back. The launcher
 * never retries, resets features or asks for tags.
 */
package obtator.jclient;

import java.awt.Window;

import obtator.feature.welcome.WelcomeScreen;
import obtator.jauthentication.PasswordNoticeFrame;
import obtator.jauthentication.TagCallback;
import obtator.jclient.login.LoginSettings;
import obtator.jclient.login.UserCredentials;
import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.LoginFlag;
import obtator.jconnection.LogonController;
import obtator.ji18n.Messages;
import obtator.jutils.AppSettings;
import obtator.jutils.Dialogs;
import obtator.jutils.Flags;

/**
 * The logon controller of the login window: the window's settings and credentials go into the
 * login, and its outcome comes back to the window.
 */
class LoginConnector extends LogonController {
   final LoginWindow window;

   LoginConnector(LoginWindow window, UserCredentials credentials) {
      // The window's GStat logger goes to the base controller with the credentials.
      super(credentials, window.getGStatLogger());
      this.window = window;
   }

   /** Starts the login with the credentials on the window's login server. */
   ConnectionHandler createConnection(UserCredentials credentials) {
      // Returns the handler from openSession unchanged.
      return openSession(credentials);
   }

   /** The user asked for this login in the window. */
   @Override
   protected boolean isSessionRequested() {
      return true;
   }

   /** Back to the login window, ready for another try; the progress window goes. */
   @Override
   protected void showWindow(Window owner) {
      // The progress window is hidden first, so the login window is not left behind it.
      Window progress = WelcomeScreen.getWindow();
      if (progress != null) {
         progress.setVisible(false);
      }
      // Controls are enabled before the window is shown, so the user can try again at once.
      this.window.setControlsEnabled(true);
      this.window.setEnabledIfIdle(true);
      this.window.setVisible(true);
      // Brings the window forward even when it was already visible; the owner argument is not
      // used.
      this.window.toFront();
   }

   @Override
   protected Window getMainWindow() {
      return this.window;
   }

   /** The progress window while it is open, else the login window. */
   @Override
   protected Window getOwnerWindow() {
      Window progress = WelcomeScreen.getWindow();
      // A progress window that exists but is not showing does not count, so dialogs never go to a
      // hidden owner.
      return progress != null && progress.isShowing() ? progress : this.window;
   }

   @Override
   protected void onLoginCompleted() {
      // Runs on the calling thread, before the success work is queued on the event thread.
      this.window.clearLoginFailFile();
      AppSettings.runOnEdt(() -> {
         // The status is shown before the window's success handling runs.
         WelcomeScreen.showStatus(Messages.get("Logged_in"), false);
         this.window.onLoginSuccess();
      });
   }

   /**
    * A failed try counts towards the throttle; the user sees why (that an update installed meanwhile
    * made it fail, if one waits for a restart), on the event thread (the login reports from its own
    * thread), and can try again.
    */
   @Override
   protected void onLoginFailed(String message) {
      // Recorded at once on the login's thread, before the UI work is queued.
      this.window.recordLoginFailure();
      AppSettings.runOnEdt(() -> {
         Window progress = WelcomeScreen.getWindow();
         if (progress != null) {
            progress.setVisible(false);
         }
         // A password notice (expired password, locked account) tells why itself: no message,
         // and the login window comes back under it.
         boolean notice = PasswordNoticeFrame.isNoticeVisible();
         // The && skips the update timing report while a notice is visible; when the report
         // returns false, the plain message is shown.
         if (!notice && !new LoginDialogHost(this.window).reportUpdateTiming()) {
            Dialogs.showMessage(this.window, message);
         }
         // Brings the login window back with its controls enabled.
         showWindow(this.window);
         // Called after showWindow's toFront, so a visible notice ends up above the login window
         // again.
         PasswordNoticeFrame.toFrontIfVisible();
      });
   }

   /** The message and the window's fields on the event thread: the login reports from its own thread. */
   @Override
   protected void onServerUnreachable() {
      // onInternetFailed runs later on the event thread.
      AppSettings.runOnEdt(this.window::onInternetFailed);
   }

   @Override
   public LoginSettings getSettings() {
      // Taken from the window on every call, so the latest settings are used.
      return this.window.getLoginSettings();
   }

   /** A login of the window is shown while it runs. */
   @Override
   public boolean isForeground() {
      return true;
   }

   /** A failed login is not tried again by itself: the user sees the failure. */
   @Override
   public LoginFlag getRetryState() {
      // The flag gives false every time it is asked.
      return () -> false;
   }

   /** The launcher's session has no server features to reset. */
   @Override
   public LoginFlag getFeatureFlag() {
      // The flag gives false every time it is asked.
      return () -> false;
   }

   /** The launcher asks the server for no tags. */
   @Override
   public void requestTag(String tag, Integer productId, TagCallback callback, int timeout) {
      // Only logs the tag; the callback is never called.
      Flags.log("Tag " + tag + " is not requested by the launcher");
   }

   @Override
   public LoginMode getLoginMode() {
      // Taken from the window on every call.
      return this.window.getLoginMode();
   }
}
