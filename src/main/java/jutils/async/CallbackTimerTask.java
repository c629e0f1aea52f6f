/*
 * A TimerTask base class that can hold one callback, which runs whenever cancel is called, just
 * before the normal timer cancellation. It also keeps a static label string, which class loading
 * sets to empty if it is null.
 */
package jutils.async;

import java.util.Optional;
import java.util.TimerTask;

public abstract class CallbackTimerTask extends TimerTask {

  private Optional<Runnable> callback = Optional.empty();

  static {
    if (CallbackTimerTask.getLabel() == null) {
      CallbackTimerTask.setLabel("");
    }
  }

  public void setCallback(final Runnable runnable) {
    // Optional.of throws NullPointerException for a null runnable, and each call replaces the
    // earlier callback.
    callback = Optional.of(runnable);
  }

  // runs the callback, if any, before cancelling
  @Override
  public boolean cancel() {
    // The callback runs on every cancel call, including repeated ones, even though the task itself
    // can only be cancelled once.
    callback.ifPresent(CallbackTimerTask::runCallback);
    return super.cancel();
  }

  private static void runCallback(final Runnable runnable) {
    runnable.run();
  }

  private static String label;
  public static void setLabel(final String label) {
    CallbackTimerTask.label = label;
  }

  public static String getLabel() {
    return label;
  }
}
