/*
 * Connects the login form's cancel action to the login window: perform ignores its item and calls
 * the owner's onCancel.
 */
package obtator.jclient;

import obtator.jtscomponents.ActionHandler;

/**
 * Cancelling the login form cancels the login window.
 */
class LoginFieldsActionHandler implements ActionHandler {
   final LoginWindow owner;

   LoginFieldsActionHandler(LoginWindow owner) {
      this.owner = owner;
   }

   @Override
   public void perform(Object item) {
      this.owner.onCancel();
   }
}
