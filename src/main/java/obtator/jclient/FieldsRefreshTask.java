/*
 * A task that focuses the first empty credential field of the login window.
 */
package obtator.jclient;

/**
 * Moves the focus to the first empty credential field after the fields changed.
 */
class FieldsRefreshTask implements Runnable {
   final LoginWindow owner;

   FieldsRefreshTask(LoginWindow owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Asks the fields again each time it runs, so it acts on their state when it runs.
      this.owner.getLoginFields().focusFirstEmpty();
   }
}
