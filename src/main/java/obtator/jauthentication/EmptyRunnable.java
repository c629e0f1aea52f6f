package obtator.jauthentication;

/**
 * Does nothing when run. The owner is stored but never read here.
 */
class EmptyRunnable implements Runnable {
   final NsMessageHandler owner;

   EmptyRunnable(NsMessageHandler owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
   }
}
