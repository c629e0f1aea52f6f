/*
 * Defines what the login flow asks of a login window. The flow reads the window's settings, form
 * and check boxes, and tells the window about a successful login or a closed window. It also hands
 * the window the ways to end the session or the program.
 */
package obtator.jclient;

import obtator.jclient.login.LoginSettings;

/**
 * The login window as the login flow drives it: its settings and fields, what it is told when
 * the login succeeds, and how it ends the program.
 */
public interface LoginController {

   LoginSettings getLoginSettings();

   LoginForm getLoginFields();

   boolean isStoreSettingsSelected();

   boolean isMigrateSettingsSelected();

   boolean isLoginWindow();

   void onLoginSuccess();

   /** Closes the window; the action runs as the program ends. */
   void exitSession(Runnable action);

   void onWindowClosed();

   void showFatalErrorAndExit(String message);

   void setEnabledIfIdle(boolean enabled);
}
