/*
 * Counts the remembered users and rereads them; the LoginSettings version counts its shared
 * recent-user list and refills it from jts.ini.
 */
package obtator.jclient.login;

/**
 * The accounts the login form can offer: the users the settings remember.
 */
public interface LoginController {

  int getAccountCount();

  /** Reads the remembered users again. */
  void refresh();
}
