package jutils.async;

import java.util.Date;

/**
 * Common scheduler interface for {@link CallbackTimerTask}s.
 */
public interface TaskScheduler {

  /**
   * Cancels the scheduler.
   */
  void cancel();

  /**
   * Removes all canceled tasks from the task queue.
   *
   * @return number of removed tasks
   */
  int purge();

  /**
   * Schedules the specified {@code task} for execution after
   * the specified {@code delay} in milliseconds elapses.
   *
   * @param task {@link CallbackTimerTask} to be scheduled.
   * @param delay delay in milliseconds before {@code task} is to be executed.
   */
  void scheduleAfter(CallbackTimerTask task, long delay);

  /**
   * Schedules the specified task for repeated <i>fixed-delay execution</i>, beginning after
   * the specified {@code delay}.
   *
   * @param task {@link CallbackTimerTask} to be scheduled.
   * @param delay initial delay in milliseconds
   * @param period time in milliseconds between successive executions
   */
  void scheduleRepeating(CallbackTimerTask task, long delay, long period);

  /**
   * Schedules the specified task for repeated <i>fixed-rate execution</i>, beginning at the
   * specified {@code firstTime}.
   *
   * @param task {@link CallbackTimerTask} to be scheduled.
   * @param firstTime time of the first execution
   * @param period time in milliseconds between successive executions
   */
  void scheduleAtFixedRateFrom(CallbackTimerTask task, Date firstTime, long period);

  /**
   * Schedules the specified task for repeated <i>fixed-rate execution</i>, beginning after
   * the specified {@code delay}.
   *
   * @param task {@link CallbackTimerTask} to be scheduled.
   * @param delay initial delay in milliseconds
   * @param period time in milliseconds between successive executions
   */
  void scheduleAtFixedRate(CallbackTimerTask task, long delay, long period);

  /**
   * Schedules the specified task for repeated <i>fixed-delay execution</i>, beginning at the
   * specified {@code firstTime}.
   *
   * @param task {@link CallbackTimerTask} to be scheduled.
   * @param firstTime time of the first execution
   * @param period time in milliseconds between successive executions
   */
  void scheduleRepeatingFrom(CallbackTimerTask task, Date firstTime, long period);

  /**
   * Schedules the specified {@code task} for execution at the specified time.
   *
   * @param task {@link CallbackTimerTask} to be scheduled.
   * @param time time/date at which {@code task} is to be executed.
   */
  void scheduleAt(CallbackTimerTask task, Date time);
}
