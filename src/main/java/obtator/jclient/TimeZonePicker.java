/*
 * A modal dialog with a combo of zone names and OK and Cancel buttons. The combo starts on the
 * current default zone in the list's format. OK applies the pick and refreshes the owner the same
 * way the combo listener does; Cancel only closes. forFrame builds the dialog, and the caller
 * shows it.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import obtator.ji18n.Messages;
import obtator.jutils.TimeConstants;

/**
 * Picks the program's time zone from the list of zones; OK applies it.
 */
class TimeZonePicker extends JDialog {

   private TimeZonePicker(LoginFrameBase owner) {
      // Modal, so showing it blocks the caller until OK or Cancel closes it.
      super(owner, Messages.get("Time_Zone"), true);
      JComboBox<String> zones = new JComboBox<>(TimeConstants.getTimeZoneNames());
      // If the formatted default zone is not among the names, the uneditable combo keeps its first
      // entry selected.
      zones.setSelectedItem(TimeConstants.format(TimeZone.getDefault()));
      JButton ok = new JButton(Messages.get("OK"));
      ok.addActionListener(e -> {
         // Applied before the owner refreshes, so the refresh shows the new zone.
         LoginFrameBase.applyTimeZoneItem(zones.getSelectedItem());
         LoginFrameBase.refreshTimeZoneOf(owner);
         dispose();
      });
      JButton cancel = new JButton(Messages.get("Cancel"));
      cancel.addActionListener(e -> dispose());
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(ok);
      buttons.add(cancel);
      getContentPane().add(zones, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      pack();
      // pack runs first, so centring over the owner uses the final size.
      setLocationRelativeTo(owner);
   }

   static TimeZonePicker forFrame(LoginFrameBase owner) {
      return new TimeZonePicker(owner);
   }
}
