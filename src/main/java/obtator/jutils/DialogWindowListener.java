/*
 * Forwards both the closing and the closed event of a window to ChoiceDialog.setChoice with a null
 * choice, for the dialog given at construction.
 */
package obtator.jutils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {
   final ChoiceDialog dialog;

   DialogWindowListener(ChoiceDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void windowClosing(WindowEvent event) {
      ChoiceDialog.setChoice(this.dialog, (DialogChoice) null);
   }

   @Override
   public void windowClosed(WindowEvent event) {
      ChoiceDialog.setChoice(this.dialog, (DialogChoice) null);
   }
}
