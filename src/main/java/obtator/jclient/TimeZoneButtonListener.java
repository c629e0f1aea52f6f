/*
 * A click of the time-zone button opens the frame's picker through openTimeZonePickerOf.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the time-zone picker.
 */
class TimeZoneButtonListener implements ActionListener {
   final LoginFrameBase owner;

   TimeZoneButtonListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      LoginFrameBase.openTimeZonePickerOf(this.owner);
   }
}
