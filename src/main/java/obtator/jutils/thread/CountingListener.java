/*
 * An action listener that also reports an integer priority for grouping timers.
 */
package obtator.jutils.thread;

import java.awt.event.ActionListener;

/**
 * A listener whose timers may fire together with other timers of the same priority.
 */
public interface CountingListener extends ActionListener {

  int getPriority();
}
