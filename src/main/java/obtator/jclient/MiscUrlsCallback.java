/*
 * Holds the credentials given at construction. When run, it resumes the window's login with
 * exactly those credentials through completeLoginOf.
 */
package obtator.jclient;

import obtator.jclient.login.UserCredentials;

/**
 * Goes on with the login once the misc URLs are there.
 */
class MiscUrlsCallback implements Runnable {
   final LoginWindow owner;
   final UserCredentials credentials;

   MiscUrlsCallback(LoginWindow owner, UserCredentials credentials) {
      this.owner = owner;
      this.credentials = credentials;
   }

   @Override
   public void run() {
      LoginWindow.completeLoginOf(this.owner, this.credentials);
   }
}
