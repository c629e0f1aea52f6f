package obtator.jutils.thread;

import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import obtator.jutils.ArgsUtil;
import obtator.jutils.Log;

/**
 * This class is similar to javax.swing.Timer. It fires on the EDT through SwingUtilities.invokeLater or the system
 * event queue, and a firing that is still pending is not queued again. This way if the EDT is held up by other events,
 * this timer will not "bunch up" such that it gets fired multiple times when the delayed events finally get processed.
 * 
 * Scheduling goes through {@link TimerQueue}.
 * 
 * Firing is asynchronous, so code written after a call that makes this timer fire may run before the timer's listener.
 * Do not write such code unless you can convincingly argue that there is no harm in it from the absolute logic perspective.
 */

public class OptimizedTimer implements ActionTimer
{
    public boolean isCoarseCapable() {
        if (TaskTimer.isDisabled()) {
            return enabled;
        }
        // When TaskTimer is not disabled, only a disabled timer whose listener is a
        // CountingListener can be grouped; any other listener would fail the cast in getPriority.
        return !enabled && listener instanceof CountingListener;
    }

    public int getPriority() {
        // Precondition: isCoarseCapable returned true, otherwise the cast throws
        // ClassCastException.
        return ((CountingListener) listener).getPriority();
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    final long getExpiry() {
        return expiry;
    }

    final OptimizedTimer getCoarseOwner() {
        return coarseOwner;
    }

    final void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    final void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    final void setCoarseOwner(OptimizedTimer coarseOwner) {
        this.coarseOwner = coarseOwner;
    }

    private static final int maxCoarseTimers = 10;

    private static boolean debugMode;

    public static final void setDebugMode(boolean debugMode) {
        OptimizedTimer.debugMode = debugMode;
    }

    private int delay;
    private int initialDelay;

    private ActionListener listener;

    private boolean enabled = true;
    private boolean scheduled;
    /**
     * Volatile because it is written by callers of setReady and read under the lock in
     * scheduleFire.
     */
    private volatile boolean ready;
    /**
     * Volatile because attachCoarse and TimerRunnable read it on other threads without holding
     * this timer's lock.
     */
    private volatile boolean recycled;

    private boolean repeating;
    private long expiry;

    private Runnable runnable;
    private List<OptimizedTimer> coarseTimers;
    private OptimizedTimer coarseOwner;

    /**
     * Creates a Timer and initializes both the initial delay and
     * between-event delay to {@code delay}, and sets the listener.
     * @param delay the number of milliseconds to delay after
     *              {@code schedule} is called before
     *               {@code listener's actionPerformed} method
     *               is called
     * @param listener the initial listener; can be {@code null}
     */

    public OptimizedTimer(int delay, ActionListener listener) {
        this.delay = delay;
        this.initialDelay = delay;
        this.runnable = new TimerRunnable(this);
        this.listener = listener;
    }

    private TimerQueue getQueue() {
        return TimerQueue.getInstance();
    }

    /** Removes the action listener previously attached to this timer.
      * @param listener the action listener
      */
    @Override
    public void removeListener(ActionListener listener) {
        boolean disabled = TaskTimer.isDisabled();
        // With no listener attached there is nothing to remove, so the call returns quietly.
        if(!disabled && this.listener == null) {
            return;
        }
        // Only the attached listener is removed, compared by identity; a different listener leaves
        // it in place and is logged.
        if(this.listener == listener) {
            this.listener = null;
            if(!disabled) {
                return;
            }
        }
        Log.report("Multiple listeners are not supported:" +this.listener + " vs remove:" +listener);
    }

    /**
     * Sets the delay between event notifications to the specified
     * number of milliseconds. By default, this value
     * is the same as the initial delay value.
     * @param delay the new delay in milliseconds
     */
    @Override
    public void setDelay(int delay) {
        if(TaskTimer.isEnabled()) {
            // Negative delays are rejected here, so the stored delay is zero or more.
            if(delay < 0) throw new IllegalArgumentException("Invalid delay: " + delay);
            else this.delay = delay;
        }
    }

    @Override
    public int getDelay() {
        return delay;
    }

    /**
     * Sets the timer's initial delay, that is, the time in milliseconds
     * that the timer waits before notifying its listeners after
     * {@code schedule} is called.
     * By default, the initial delay is the same as the between-event delay.
     * @param initialDelay  the new initial delay time in milliseconds
     */
    @Override
    public void setInitialDelay(int initialDelay) {
        if(!TaskTimer.isDisabled()) {
            if(initialDelay < 0) throw new IllegalArgumentException("Invalid initial delay: " + initialDelay);
            else this.initialDelay = initialDelay;
        }
    }

    /**
     * Returns the timer's initial delay.
     * @return the initial delay, in milliseconds
     * @see #setInitialDelay
     */
    @Override
    public int getInitialDelay() {
        return initialDelay;
    }

    /**
     * Sets the enabled flag of the timer.
     * @param enabled  the new value of the flag
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the enabled flag of the timer.
     * @return true if the timer is enabled
     * @see #setEnabled
     */
    @Override
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void schedule() {
        // The expiry is absolute wall-clock time; for example, an initial delay of 500 scheduled
        // at 1000 gives an expiry of 1500.
        getQueue().add(this, System.currentTimeMillis() + getInitialDelay());
    }

    /**
     * @return true if the timer will be repeated
     */
    @Override
    public boolean getRepeating() {
        return repeating;
    }

    @Override
    public void cancel() {
        // The timer is removed from the queue before it is marked recycled, so a firing that is
        // still pending sees scheduled false and skips the listener.
        getQueue().remove(this);
        markRecycled();
        coarseOwner = null;
    }

    @Override
    public void restart() {
        // cancel clears scheduled, which lets the following schedule queue a fresh firing.
        cancel();
        schedule();
    }

    /**
     * The event is not scheduled anymore, but may still be pending.
     */
    synchronized void markRecycled() {
        // Clearing scheduled lets the next scheduleFire post a new event, and recycled tells
        // coarse owners to skip this timer.
        scheduled = false;
        recycled = true;

        // Dropping the list detaches every timer grouped under this one, so they are not notified
        // by this owner again.
        coarseTimers = null;
    }

    /**
     * Schedule the action to be performed by Swing Thread.
     */
    synchronized void scheduleFire() {
        boolean active = TaskTimer.isEnabled();
        boolean postEvent;
        if(active) {
            // At most one firing is queued at a time; if firings were queued again, they would
            // bunch up while the EDT is busy.
            if(scheduled) {
                // timer event is pending already
                return;
            }
            scheduled = true;
            // Ready timers go through the system event queue as a RingEvent, and others go through
            // invokeLater.
            postEvent = ready;
        }
        else {
            postEvent = scheduled;
        }
        if(postEvent) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            toolkit.getSystemEventQueue().postEvent(new RingEvent(toolkit, this.runnable));
            if(active) {
                // Returning here makes sure an active timer is posted exactly once.
                return;
            }
        }
        SwingUtilities.invokeLater(this.runnable);
    }

    public OptimizedTimer attachCoarse(OptimizedTimer later) {
        OptimizedTimer result = null;

        if(!TaskTimer.isDisabled()) {
            OptimizedTimer coarse;
            if(coarseTimers == null) {
                // The first attach creates a disabled CoarseTimer that owns the group; this timer
                // becomes its first member and later is added as the second.
                coarse = new CoarseTimer(this, 0);
                coarse.setEnabled(false);
                // The capacity is maxCoarseTimers, so the group never grows beyond 10 members.
                coarse.coarseTimers = new ArrayList<>(maxCoarseTimers);
                coarse.coarseTimers.add(this);
            }
            else {
                coarse = this;
            }

            // While the group has room, later is appended. When it is full, the first recycled
            // member's slot is reused, and if there is none the result is null.
            if(coarse.coarseTimers.size() < maxCoarseTimers) {
                coarse.coarseTimers.add(later);
                result = coarse;
            }
            else {
                // the list is full: reuse the slot of a recycled timer
                for(int i = 0; i < coarse.coarseTimers.size(); i++) {
                    OptimizedTimer timer = (OptimizedTimer) coarse.coarseTimers.get(i);
                    if(timer.recycled) {
                        coarse.coarseTimers.set(i, later);
                        result = coarse;
                        break;
                    }
                }
            }
        }
        
        return result;
    }

    @Override
    public String toString() {
        boolean formatted = TaskTimer.isDisabled();
        StringBuilder result = new StringBuilder("OptimizedTimer ").append(super.toString())
                .append(" expires:").append(expiry).append("/");
        if(!formatted) {
            result.append(repeating ? "R" : "nr");
        }
        result.append(" action:").append(listener);
        List tmp = coarseTimers;
        if(formatted || tmp != null) {
            if(!formatted) {
                result.append(" coarseTimers:" + tmp.size());
            }
            // Only reached when tmp is non-null in the active path.
            if(!tmp.isEmpty()) {
                result.append(" first:" + tmp.get(0));
            }
        }
        String string = result.toString();
        if(formatted) ArgsUtil.process(new String[3]);
        return string;
    }

    static boolean isDebugMode() {
        return OptimizedTimer.debugMode;
    }

    static boolean isScheduled(OptimizedTimer timer) {
        return timer.scheduled;
    }

    static ActionListener getListener(OptimizedTimer timer) {
        return timer.listener;
    }

    static List getCoarseTimers(OptimizedTimer timer) {
        return timer.coarseTimers;
    }

    static boolean isRecycled(OptimizedTimer timer) {
        return timer.recycled;
    }
}
