/*
 * Turns start-up values into the window's first credentials, and answers the SSL and paper-only
 * questions from jts.ini and a system property.
 */
package obtator.jclient.login;

import obtator.jsetting.JtsIniSettings;

/**
 * How the launcher's start-up turns its arguments into the credentials the login window opens
 * with.
 */
public class LoginUtils {

  /** The system property that limits the launcher to paper trading. */
  static final String PAPER_ONLY_PROPERTY = "paperOnly";

  /** The credentials the window opens with: the named user, without a password. */
  public static UserCredentials getCredentials(String user, String host) {
    // The password starts null, and paper-only follows the system property as it stands at call
    // time.
    UserCredentials credentials = new UserCredentials(user, null);
    credentials.setPaperOnly(isPaperOnly());
    return credentials;
  }

  /** True when jts.ini says to connect with SSL ({@code [Logon] UseSSL=true}). */
  public static boolean isSslRequired(String user, String host) {
    // parseBoolean yields false for null or any text other than "true" (ignoring case), so a
    // missing key means no SSL.
    return Boolean.parseBoolean(JtsIniSettings.getUseSsl(JtsIniSettings.getFilePath()));
  }

  public static boolean isPaperOnly() {
    // Boolean.getBoolean is true only when the system property equals "true" ignoring case, so
    // -DpaperOnly=yes counts as false.
    return Boolean.getBoolean(PAPER_ONLY_PROPERTY);
  }
}
