/*
 * Listens on a window that holds a JOptionPane: closing sets the pane's value to null, and only
 * the first focus gain calls selectInitialValue, as guarded by initialFocusDone.
 */
package obtator.jutils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class OptionPaneFocusListener extends WindowAdapter {
   final JOptionPane pane;
   private boolean initialFocusDone = false;

   OptionPaneFocusListener(JOptionPane pane) {
      this.pane = pane;
   }

   @Override
   public void windowClosing(WindowEvent event) {
      this.pane.setValue(null);
   }

   @Override
   public void windowGainedFocus(WindowEvent event) {
      if (!this.initialFocusDone) {
         this.pane.selectInitialValue();
         this.initialFocusDone = true;
      }
   }
}
