/*
 * LoginListener bound to one connection and session: a reconnect request reconnects over SSL, and
 * a terminate request ends the JVM only while ClientEnvironment's flag is set.
 */
package jclient;

import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.SessionHandle;
import obtator.jutils.Flags;

final class LoginEventHandler implements LoginListener {
  final ConnectionHandler connection;
  final SessionHandle session;

  LoginEventHandler(
      ConnectionHandler conn,
      SessionHandle handle)
  {
      connection = conn;
      session = handle;
  }

  @Override
  public void onUserReconnectWithSsl() {
      Flags.log("Need SSL: reconnect with SSL");
      connection.reconnectWithSsl();
  }

  @Override
  public void onUserTerminateLogin() {
      boolean isLoggedIn = ClientEnvironment.isInitialized();
      Flags.log("Need SSL: exit application");
      // When the flag is false, only the log line above runs and the application keeps going.
      if (isLoggedIn) {
          if (session != null) {
              session.setConnected(false);
          }
          Flags.log("Application exit");
          System.exit(0);
      }
  }
}
