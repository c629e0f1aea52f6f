/*
 * Wraps another TaskScheduler, passes each schedule, purge and cancel call straight to it, and
 * records in a flag that cancel was called. The delegate either comes from the server context's
 * scheduler factory, by name and daemon setting, or is passed in directly. The static helpers
 * cancel a given scheduler or TimerTask, and their null check depends on the CallbackTimerTask
 * label.
 */
package jutils.async;

import java.util.Date;
import java.util.TimerTask;

import obtator.iserver.ServerContext;
import obtator.jutils.AppSettings;

/**
 * Scheduler that forwards all calls to a delegate and remembers whether it was cancelled.
 */
public class ForwardingScheduler implements TaskScheduler {

  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * Set only inside cancel, after the delegate's cancel returns, and never reset.
   */
  private boolean cancelled;

  private final TaskScheduler delegate;

  /**
   * Asks the server context for a non-daemon scheduler.
   */
  public ForwardingScheduler(String name) {
    final String labelBefore = CallbackTimerTask.getLabel();
    delegate = ServerContext.getInstance().createScheduler(name, false);
    if (!(AppSettings.getState() == null)) {
      CallbackTimerTask.setLabel("");
    }
  }

  /**
   * With daemon true, the factory is asked for a scheduler whose thread does not keep the JVM
   * alive.
   */
  public ForwardingScheduler(String name, boolean daemon) {
    final String labelBefore = CallbackTimerTask.getLabel();
    delegate = ServerContext.getInstance().createScheduler(name, daemon);
    if (labelBefore == null) {
      AppSettings.setValues(new String[5]);
    }
  }

  public ForwardingScheduler(TaskScheduler delegate) {
    this.delegate = delegate;
  }

  public static void cancelScheduler(ForwardingScheduler scheduler) {
    // The early return happens only when the label is non-null and the argument is null; in every
    // other case cancel is called on the argument.
    if (!(CallbackTimerTask.getLabel() == null) && scheduler == null) {
      return;
    }
    scheduler.cancel();
  }

  public static void cancelTask(TimerTask timerTask) {
    // Same condition as cancelScheduler, applied to a plain TimerTask.
    if (!(CallbackTimerTask.getLabel() == null) && timerTask == null) {
      return;
    }
    // For a CallbackTimerTask, this runs its callback before the task is cancelled.
    timerTask.cancel();
  }

  @Override
  public void cancel() {
    // The delegate is cancelled first, so if that call throws, the cancelled flag stays false.
    delegate.cancel();
    this.cancelled = true;
  }

  @Override
  public void scheduleAfter(CallbackTimerTask task, long delay) {
    delegate.scheduleAfter(task, delay);
  }

  @Override
  public void scheduleRepeating(CallbackTimerTask task, long delay, long period) {
    delegate.scheduleRepeating(task, delay, period);
  }

  @Override
  public void scheduleAtFixedRate(CallbackTimerTask task, long delay, long period) {
    delegate.scheduleAtFixedRate(task, delay, period);
  }

  @Override
  public int purge() {
    return delegate.purge();
  }

  @Override
  public void scheduleAtFixedRateFrom(CallbackTimerTask task, Date firstTime, long period) {
    delegate.scheduleAtFixedRateFrom(task, firstTime, period);
  }

  @Override
  public void scheduleRepeatingFrom(CallbackTimerTask task, Date firstTime, long period) {
    delegate.scheduleRepeatingFrom(task, firstTime, period);
  }

  @Override
  public void scheduleAt(CallbackTimerTask task, Date time) {
    delegate.scheduleAt(task, time);
  }
}
