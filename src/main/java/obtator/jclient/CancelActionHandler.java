/*
 * A cancel action for a login form that forwards the item to an optional handler.
 */
package obtator.jclient;

import obtator.jtscomponents.ActionHandler;

/**
 * Cancels the login form through the handler it was given, if any.
 */
class CancelActionHandler implements ActionHandler {
   final LoginForm form;
   final ActionHandler handler;

   CancelActionHandler(LoginForm form, ActionHandler handler) {
      this.form = form;
      this.handler = handler;
   }

   @Override
   public void perform(Object item) {
      // With no handler, cancelling does nothing.
      if (this.handler != null) {
         this.handler.perform(item);
      }
   }
}
