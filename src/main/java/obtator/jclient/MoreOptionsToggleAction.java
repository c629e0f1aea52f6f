/*
 * Bound to the arrow toggle, it reads the button's new selected state and passes it to the frame's
 * applyShowAllFields.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Shows or folds away the More Options fields, as the arrow button beside the buttons is pressed.
 */
class MoreOptionsToggleAction extends AbstractAction {
   final LoginFrameBase owner;

   MoreOptionsToggleAction(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The event source must be an AbstractButton; any other source throws a ClassCastException
      // here.
      this.owner.applyShowAllFields(((AbstractButton) event.getSource()).isSelected());
   }
}
