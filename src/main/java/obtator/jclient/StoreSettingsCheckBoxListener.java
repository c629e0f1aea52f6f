/*
 * Forwards each click of the store-settings box to the window through storeSettingsChangedOf,
 * which keeps the choice.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the user's choice to store the settings on the server.
 */
class StoreSettingsCheckBoxListener implements ActionListener {
   final LoginWindow owner;

   StoreSettingsCheckBoxListener(LoginWindow owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      LoginWindow.storeSettingsChangedOf(this.owner);
   }
}
