/*
 * Adapts a plain ActionListener to an AbstractAction so it can serve as a root pane's cancel
 * action. The event is passed through unchanged.
 */
package obtator.trader.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * The cancel action of a root pane: passes the event to the listener it wraps.
 */
final class CancelActionListener extends AbstractAction {

  private final ActionListener listener;

  CancelActionListener(ActionListener listener) {
    this.listener = listener;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    listener.actionPerformed(e);
  }
}
