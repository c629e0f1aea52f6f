/*
 * When run, it refreshes the frame's time-zone display through refreshTimeZoneOf.
 */
package obtator.jclient;

/**
 * Refreshes the time-zone label each time the window's minute timer fires.
 */
class TimeZoneRefreshTask implements Runnable {
   final LoginFrameBase owner;

   TimeZoneRefreshTask(LoginFrameBase owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      LoginFrameBase.refreshTimeZoneOf(this.owner);
   }
}
