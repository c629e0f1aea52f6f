package obtator.jclient;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows or hides the extra options under the buttons.
 */
class MoreOptionsToggleAction extends AbstractAction {
   final LoginFrameBase owner;

   MoreOptionsToggleAction(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.toggleExtraPanel();
   }
}
