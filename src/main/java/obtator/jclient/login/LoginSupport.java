/*
 * Holds one eagerly created instance whose settings stay null until LoginConfig.parse sets them.
 * The field is volatile, so a value set during start-up is seen by threads that read it later.
 */
package obtator.jclient.login;

/**
 * Holds the login settings the launcher was started with.
 */
public class LoginSupport {

  private static final LoginSupport INSTANCE = new LoginSupport();

  private volatile LoginSettings settings;

  public static LoginSupport getInstance() {
    return INSTANCE;
  }

  public LoginSettings getSettings() {
    return settings;
  }

  void setSettings(LoginSettings settings) {
    this.settings = settings;
  }
}
