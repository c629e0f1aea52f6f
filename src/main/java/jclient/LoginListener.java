/*
 * Callbacks fired for each registered listener by the SSL dialog's buttons and close handler.
 */
package jclient;

public interface LoginListener {
  void onUserReconnectWithSsl();
  void onUserTerminateLogin();
}
