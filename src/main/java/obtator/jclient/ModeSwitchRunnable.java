/*
 * When run, it has the login form update its labels to the current mode; nothing else changes.
 */
package obtator.jclient;

/**
 * After a switch between demo and regular login: the labels and the demo types follow the mode.
 */
class ModeSwitchRunnable implements Runnable {
   final LoginForm form;

   ModeSwitchRunnable(LoginForm form) {
      this.form = form;
   }

   @Override
   public void run() {
      this.form.updateLabels();
   }
}
