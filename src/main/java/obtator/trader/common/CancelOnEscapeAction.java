/*
 * Sends WINDOW_CLOSING to the container's window, so the window's own close handling decides what
 * happens, as it would for the close button. A container that is not a Window is ignored.
 */
package obtator.trader.common;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.RootPaneContainer;

/**
 * Closes the window as its close button would: the window's listeners get WINDOW_CLOSING.
 */
final class CancelOnEscapeAction implements ActionListener {

  private final RootPaneContainer container;

  CancelOnEscapeAction(RootPaneContainer container) {
    this.container = container;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (container instanceof Window) {
      final Window window = (Window) container;
      window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }
  }
}
