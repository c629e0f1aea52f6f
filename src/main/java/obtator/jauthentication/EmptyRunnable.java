/*
 * A Runnable whose run does nothing; the stored AuthManager is never read.
 */
package obtator.jauthentication;

class EmptyRunnable implements Runnable {
   final AuthManager owner;

   EmptyRunnable(AuthManager owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
   }
}
