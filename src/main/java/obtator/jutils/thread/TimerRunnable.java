/*
 * Delivers one firing of an OptimizedTimer on the event dispatch thread. It calls the owner's
 * listener, then the listeners of the timers grouped under it, and finally marks the owner
 * recycled. Clearing the scheduled flag at that point lets scheduleFire queue the next firing.
 */
package obtator.jutils.thread;

import java.awt.event.ActionListener;
import java.util.List;

import obtator.jutils.Log;

/**
 * This runnable is submitted to Swing Thread when an OptimizedTimer fires.
 */
class TimerRunnable implements Runnable {

    final OptimizedTimer owner;

    TimerRunnable(OptimizedTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (TaskTimer.isEnabled()) {

            if(OptimizedTimer.isDebugMode())
                Log.v("Timer ringing: " + owner);

            // a timer that is no longer scheduled may still have a pending firing; skip it
            if(!OptimizedTimer.isScheduled(owner)) return;
            
            ActionListener listener  = OptimizedTimer.getListener(owner);
            if (listener != null) {
                try {
                    // The listener gets a null event. Any exception it throws is logged, and the
                    // grouped timers still fire.
                    listener.actionPerformed(null);
                } catch(Exception ex) { Log.e(ex); }
            }
            notifyCoarseTimers();
        }
        else if(!OptimizedTimer.isDebugMode()) {
            return;
        }

        // Clears scheduled and the grouped list, so later scheduleFire calls post again.
        owner.markRecycled();
    }

    private void notifyCoarseTimers() {
        if(TaskTimer.isEnabled()) {
            List coarseTimers = OptimizedTimer.getCoarseTimers(owner);
            if(coarseTimers != null) for(int i = 0; i < coarseTimers.size(); i++) {
                OptimizedTimer timer = (OptimizedTimer) coarseTimers.get(i);
                // Recycled entries are skipped, and each one fired here is recycled so that it
                // runs only once.
                if(timer != null && !OptimizedTimer.isRecycled(timer)) {
                    ActionListener listener = OptimizedTimer.getListener(timer);
                    if(listener != null) try {
                        listener.actionPerformed(null);
                    } catch(Exception ex) {
                        Log.e(ex);
                    }
                    timer.markRecycled();
                }
            }
        }
    }
}
