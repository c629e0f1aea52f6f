/*
 * A task that refreshes the login form, so a refresh can be queued to run later.
 */
package obtator.jclient;

/**
 * Brings the login form's fields and labels up to date.
 */
class FieldsRefreshRunnable implements Runnable {
   final LoginForm form;

   FieldsRefreshRunnable(LoginForm form) {
      this.form = form;
   }

   @Override
   public void run() {
      // Runs on whatever thread calls run().
      this.form.refresh();
   }
}
