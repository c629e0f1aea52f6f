/*
 * Per-AuthMonitor thread that checks about once a second whether the owner's last activity has
 * passed its deadline. It reads the owner's state through static accessors on AuthMonitor. On
 * timeout it runs the owner's TimeoutListener and then cancels the owner.
 */
package obtator.jauthentication;

import obtator.jutils.NamedThread;

class AuthTimeoutMonitorThread extends NamedThread {
   final AuthMonitor owner;

   public AuthTimeoutMonitorThread(AuthMonitor owner) {
      super("AuthTimeoutMonitorThread-" + AuthMonitor.getName(owner));
      this.owner = owner;
   }

   @Override
   public void run() {
      String[] flags = DebugFlags.getFlags();
      AuthMonitor.getLogger().info("Starting auth timeout monitor thread for {}", AuthMonitor.getName(this.owner));

      while (!this.isInterrupted()) {
         if (flags != null) {
            return;
         }

         if (!this.awaitInterrupt(1000L)) {
            break;
         }

         boolean timedOut;
         TimeoutListener callback;
         // Activity, deadline and callback are read together under the owner's lock; the callback
         // then runs after the lock is released.
         synchronized (this.owner) {
            // An interrupt that arrives while waiting for the lock ends the loop before any
            // timeout is reported.
            if (this.isInterrupted()) {
               break;
            }

            // Strictly greater: activity exactly at the deadline does not count as a timeout.
            timedOut = AuthMonitor.getLastActivity(this.owner) > AuthMonitor.getDeadline(this.owner);
            callback = AuthMonitor.getCallback(this.owner);
         }

         if (timedOut) {
            AuthMonitor.getLogger().info("AuthTimeoutMonitor-{}: Timeout!", AuthMonitor.getName(this.owner));
            if (callback != null) {
               callback.onTimeout();
            }

            this.owner.cancel();
         }
      }

      AuthMonitor.getLogger().info("Terminating auth timeout monitor thread for {}", AuthMonitor.getName(this.owner));
   }
}
