/*
 * Forwards the no-internet box's action to the frame's onNoInternet, which decides what the fields
 * do.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables or disables the proxy fields as the no-internet box is ticked.
 */
class NoInternetListener implements ActionListener {
   final LoginFrameBase owner;

   NoInternetListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.onNoInternet();
   }
}
