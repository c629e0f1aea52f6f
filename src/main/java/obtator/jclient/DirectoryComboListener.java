/*
 * Passes a pick in the settings directory list on to the window.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Takes the settings directory picked in the list.
 */
class DirectoryComboListener implements ActionListener {
   final LoginFrameBase owner;

   DirectoryComboListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The window reads the selected entry itself, so the event is not used.
      this.owner.onDirSelected();
   }
}
