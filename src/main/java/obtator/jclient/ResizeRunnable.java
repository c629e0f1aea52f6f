/*
 * Packs the owning frame, then may schedule its timer by expectedState. In production 50 schedules
 * with 200 and 200 schedules with 500; outside production 50 schedules with 500; any other state
 * schedules nothing.
 */
package obtator.jclient;

class ResizeRunnable implements Runnable {
   final int expectedState;
   final LoginFrameBase owner;

   ResizeRunnable(LoginFrameBase owner, int expectedState) {
      this.owner = owner;
      this.expectedState = expectedState;
   }

   @Override
   public void run() {
      this.owner.pack();
      boolean mode = LoginFrameBase.isProductionMode();
      int state = this.expectedState;
      int threshold = 50;
      ResizeRunnable self;
      if (mode) {
         if (state == threshold) {
            this.owner.scheduleTimer(200);
            if (mode) {
               return;
            }
         }

         self = this;
         if (!mode) {
            self.owner.scheduleTimer(500);
            return;
         }

         state = self.expectedState;
         threshold = 200;
      }

      if (state != threshold) {
         return;
      }

      self = this;
      self.owner.scheduleTimer(500);
   }
}
