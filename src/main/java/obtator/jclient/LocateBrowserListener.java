/*
 * Passes the Locate Browser button to the window's browser path picker.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the user pick the browser program.
 */
class LocateBrowserListener implements ActionListener {
   final LoginFrameBase owner;

   LocateBrowserListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The event is not used.
      this.owner.onLocateBrowserPath();
   }
}
