/*
 * Wraps an OptimizedTimer whose listener just runs the task. The factories differ in whether the
 * timer repeats and whether it starts at once. start queues the timer through schedule, and stop
 * and cancel both call cancel, so they do the same thing.
 */
package obtator.jutils.thread;

/**
 * Runs a task on the event thread after a delay, once or repeatedly, on an {@link OptimizedTimer}.
 * Starting a timer that is already waiting changes nothing; a stopped timer can be started again.
 */
public class TaskTimer {

  private final OptimizedTimer timer;

  private TaskTimer(int initialDelay, int delay, boolean repeating, Runnable task) {
    timer = new OptimizedTimer(delay, event -> task.run());
    timer.setInitialDelay(initialDelay);
    timer.setRepeating(repeating);
  }

  /** A repeating timer, not yet started. */
  public static TaskTimer create(int initialDelay, int delay, Runnable task) {
    return new TaskTimer(initialDelay, delay, true, task);
  }

  /** A one-shot timer, already started. */
  public static TaskTimer create(long delay, Runnable task) {
    // The long delay is cast to int, so a value above Integer.MAX_VALUE wraps: 3000000000 becomes
    // -1294967296.
    return schedule((int) delay, task);
  }

  /** A one-shot timer, already started. */
  public static TaskTimer schedule(int delay, Runnable task) {
    TaskTimer taskTimer = once(delay, task);
    taskTimer.start();
    return taskTimer;
  }

  /** A repeating timer, not yet started. */
  public static TaskTimer repeating(int period, Runnable task) {
    // The period is both the first delay and the repeat delay, so the first run comes one full
    // period after start.
    return create(period, period, task);
  }

  /** A one-shot timer, not yet started. */
  public static TaskTimer once(int delay, Runnable task) {
    return new TaskTimer(delay, delay, false, task);
  }

  /** Null-safe. */
  public static void cancel(TaskTimer taskTimer) {
    if (taskTimer != null) {
      taskTimer.cancel();
    }
  }

  public void start() {
    timer.schedule();
  }

  public void stop() {
    timer.cancel();
  }

  public void cancel() {
    timer.cancel();
  }

  /** False on the normal path. */
  public static boolean isDisabled() {
    return false;
  }

  /** True on the normal path. */
  public static boolean isEnabled() {
    return true;
  }
}
