package obtator.jclient;

/**
 * After a switch between demo and regular login: a demo login asks for an e-mail address.
 */
class ModeSwitchRunnable implements Runnable {
   final LoginForm form;

   ModeSwitchRunnable(LoginForm form) {
      this.form = form;
   }

   @Override
   public void run() {
      this.form.setEmailMode(this.form.isDemoMode());
      this.form.updateLabels();
   }
}
