/*
 * Declares the first and repeat delays, the enabled and ready flags, and the scheduling calls of a
 * timer. It has a call to remove a listener but none to add one.
 */
package obtator.jutils.thread;

import java.awt.event.ActionListener;

/**
 * A timer that calls its listener on the event thread after a delay, once or repeatedly.
 */
public interface ActionTimer {

  void setReady(boolean ready);

  void removeListener(ActionListener listener);

  void setDelay(int delay);

  int getDelay();

  void setInitialDelay(int initialDelay);

  int getInitialDelay();

  void setEnabled(boolean enabled);

  boolean getEnabled();

  void schedule();

  boolean getRepeating();

  void cancel();

  void restart();
}
