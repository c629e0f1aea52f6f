/*
 * Background thread that watches for authentication responses going quiet. Callers stamp
 * lastResponseTime through setLastResponseTime, and each pass of the loop compares the stamp's age
 * with the timeout. When the age exceeds it, the loop calls AuthManager.onNoResponseTimeout. A
 * stamp of zero or less skips the check. The loop ends on interrupt, when awaitInterrupt returns
 * false, or at once when debug flags are set.
 */
package obtator.jauthentication;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.NamedThread;

public class AuthResponseMonitorThread extends NamedThread {
   private static final Logger LOGGER = LogManager.getLogger(AuthResponseMonitorThread.class);
   private static final int POLL_INTERVAL_MS = 1000;
   private static final int DEFAULT_TIMEOUT_MS = 1000;
   private final AuthManager handler;
   private final int timeoutMillis;
   private final boolean errorOnMainGroup;
   /**
    * Volatile so a stamp written by another thread is seen by the loop without locking.
    */
   private volatile long lastResponseTime;

   public void setLastResponseTime(long time) {
      this.lastResponseTime = time;
   }

   public AuthResponseMonitorThread(AuthManager handler, int timeoutSeconds, String name, ThreadGroup group, boolean errorOnMainGroup) {
      super(name, group);
      this.handler = handler;
      // Seconds become milliseconds; for example 30 gives 30000.
      this.timeoutMillis = timeoutSeconds * 1000;
      this.errorOnMainGroup = errorOnMainGroup;
   }

   @Override
   public void run() {
      String[] flags = DebugFlags.getFlags();
      LOGGER.info("Starting auth response monitor thread");

      while (!this.isInterrupted()) {
         if (flags != null) {
            return;
         }

         // Waits up to one second between checks; a false return ends the loop.
         if (!this.awaitInterrupt(1000L)) {
            break;
         }

         if (this.lastResponseTime <= 0L) {
            continue;
         }

         // For example, with a 30000 ms timeout and a stamp 40 s old, 40000 exceeds 30000 and the
         // handler is called.
         if (System.currentTimeMillis() - this.lastResponseTime <= (long)this.timeoutMillis) {
            continue;
         }

         if (this.errorOnMainGroup) {
            LOGGER.error("timeout occured when auth monitor is invoked from thread, which belongs to main thread group");
         }

         // Nothing here clears the stamp, so while it stays old the handler is called again on
         // each later pass.
         this.handler.onNoResponseTimeout();
      }

      LOGGER.info("Terminating auth response monitor thread");
   }
}
