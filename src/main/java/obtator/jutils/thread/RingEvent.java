/*
 * An InvocationEvent whose source is the toolkit; dispatching it on the event thread runs the
 * given runnable.
 */
package obtator.jutils.thread;

import java.awt.Toolkit;
import java.awt.event.InvocationEvent;

/**
 * The event posted to the system event queue to run a timer's firing on the event thread.
 */
class RingEvent extends InvocationEvent {

  RingEvent(Toolkit source, Runnable runnable) {
    super(source, runnable);
  }
}
