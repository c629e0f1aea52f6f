/*
 * Forwards every action event to the owning frame's onShowAllFields; the event itself is not read.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAllFieldsListener implements ActionListener {
   final LoginFrameBase owner;

   ShowAllFieldsListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.onShowAllFields();
   }
}
