/*
 * Runs once, on the timer's daemon thread, and receives the NamedTimer that fired.
 */
package obtator.jutils;

/**
 * What a NamedTimer runs when it fires.
 */
public interface TimerCallback {

  void onTimer(NamedTimer timer);
}
