/*
 * When run, it has the window check the settings server's answer again and update its
 * store-settings box. The settings given at construction are held beside the window.
 */
package obtator.jclient;

import obtator.jclient.login.LoginSettings;

/**
 * Checks again whether the settings server answered, to set the store-settings box.
 */
class RemoteSettingsWaiter implements Runnable {
   final LoginWindow owner;
   final LoginSettings settings;

   RemoteSettingsWaiter(LoginWindow owner, LoginSettings settings) {
      this.owner = owner;
      this.settings = settings;
   }

   @Override
   public void run() {
      LoginWindow.updateStoreSettingsStateOf(this.owner);
   }
}
