/*
 * Appends a demo marker only for DEMO_EMAIL. For example, account U1 in DEMO_EMAIL mode reads "U1
 * (demo)", and in any other mode just "U1".
 */
package obtator.jclient.login;

import obtator.jclient.LoginMode;

/**
 * How a logged-in account is named to the user.
 */
public final class LoginNames {

  private LoginNames() {
  }

  /** The account id, marked as a demo account for a demo login. */
  public static String describe(String accountId, LoginMode mode) {
    return mode == LoginMode.DEMO_EMAIL ? accountId + " (demo)" : accountId;
  }
}
