/*
 * Connects the login form's submit action to the login window: perform ignores its item and calls
 * the owner's doLogin.
 */
package obtator.jclient;

import obtator.jtscomponents.ActionHandler;

/**
 * Submitting the login form logs in, as the login button does.
 */
class LoginFieldsChangeHandler implements ActionHandler {
   final LoginWindow owner;

   LoginFieldsChangeHandler(LoginWindow owner) {
      this.owner = owner;
   }

   @Override
   public void perform(Object item) {
      this.owner.doLogin();
   }
}
