/*
 * On each pick in the combo, it applies the selected item as the time zone and then refreshes the
 * frame's display.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the zone picked in the time-zone combo and shows it.
 */
class TimeZoneComboListener implements ActionListener {
   final LoginFrameBase owner;

   TimeZoneComboListener(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Order matters: the zone is applied first, so the refresh below reads the new zone.
      LoginFrameBase.applyTimeZoneItem(LoginFrameBase.timeZoneComboOf(this.owner).getSelectedItem());
      LoginFrameBase.refreshTimeZoneOf(this.owner);
   }
}
