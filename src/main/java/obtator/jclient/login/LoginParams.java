/*
 * An immutable holder built by LoginConfig.parse; its package-private constructor keeps other
 * packages from making one.
 */
package obtator.jclient.login;

/**
 * What the launcher was started with: the user and host it names, and the login settings of its
 * settings directory.
 */
public class LoginParams {

  private final String user;
  private final String host;
  /**
   * This is the same settings object that LoginSupport and SettingsHolder were given.
   */
  private final LoginSettings options;

  LoginParams(String user, String host, LoginSettings options) {
    this.user = user;
    this.host = host;
    this.options = options;
  }

  /** The user name given after the settings directory, or null. */
  public String getUser() {
    return user;
  }

  /** The host given after the user name, or null. */
  public String getHost() {
    return host;
  }

  public LoginSettings getOptions() {
    return options;
  }
}
