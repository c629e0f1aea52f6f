/*
 * Handles Enter in the user name field by checking the form's password field: only when that field
 * is enabled and holds no password does focus move there. In every other case the same event goes
 * on to the submit listener.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enter in the user name field moves on to an empty password, or submits the form.
 */
class UsernameActionListener implements ActionListener {
   final LoginForm form;
   final ActionListener submit;

   UsernameActionListener(LoginForm form, ActionListener submit) {
      this.form = form;
      this.submit = submit;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      if (this.form.getPasswordField().isEnabled() && !this.form.hasPassword()) {
         this.form.getPasswordField().requestFocusInWindow();
         // Returning here keeps the form from being submitted while the password is still empty.
         return;
      }
      this.submit.actionPerformed(event);
   }
}
