/*
 * When run, it asks the window's login form to put the focus into its first empty field.
 */
package obtator.jclient;

/**
 * Runs once the window is on the screen: the focus goes to the first empty credential field.
 */
class LoginWindowShownTask implements Runnable {
   final LoginWindow owner;

   LoginWindowShownTask(LoginWindow owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.getLoginFields().focusFirstEmpty();
   }
}
