/*
 * Implements TaskScheduler on one java.util.Timer, whose single background thread runs all
 * scheduled tasks in turn, and maps each method to the matching Timer call.
 */
package jutils.async;

import java.util.Date;
import java.util.Timer;

import obtator.jutils.NamedThread;

public class TimerScheduler implements TaskScheduler {

  private final Timer timer;

  public TimerScheduler(String name, boolean daemon){
    // The name passes through NamedThread.format before it becomes the timer thread's name.
    timer = new Timer(NamedThread.format(name), daemon);
  }

  @Override
  public void cancel() {
    // After this, any scheduling call throws IllegalStateException, as java.util.Timer does.
    timer.cancel();
  }

  @Override
  public int purge(){
    return timer.purge();
  }

  @Override
  public void scheduleAfter(CallbackTimerTask task, long delay){
    timer.schedule(task, delay);
  }

  @Override
  public void scheduleRepeating(CallbackTimerTask task, long delay, long period) {
    // Timer.schedule with a period is fixed-delay, so a late run also delays the runs after it.
    timer.schedule(task, delay, period);
  }

  @Override
  public void scheduleAtFixedRateFrom(CallbackTimerTask task, Date firstTime, long period) {
    timer.scheduleAtFixedRate(task, firstTime, period);
  }

  @Override
  public void scheduleAtFixedRate(CallbackTimerTask task, long delay, long period) {
    // Fixed-rate: after a delay, missed runs are run in quick succession to catch up.
    timer.scheduleAtFixedRate(task, delay, period);
  }

  @Override
  public void scheduleRepeatingFrom(CallbackTimerTask task, Date firstTime, long period) {
    timer.schedule(task, firstTime, period);
  }

  @Override
  public void scheduleAt(CallbackTimerTask task, Date time){
    timer.schedule(task, time);
  }
}
