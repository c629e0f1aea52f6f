/*
 * Forwards every action event to the owning frame's onSelectRegion; the event itself is not read.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectRegionListener implements ActionListener {
   final LoginFrameBase owner;

   SelectRegionListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.onSelectRegion();
   }
}
