/*
 * A mouse listener paired with a TooltipMouseForwarder. Mouse moves store the latest event in the
 * forwarder, and leaving the component clears it. tooltipChanged asks the forwarder to send the
 * stored event on.
 */
package obtator.jclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Keeps the last mouse move over a component, so that a tooltip whose text changes while it shows
 * is shown again with the new text (the tooltip manager takes the text anew on a mouse move).
 */
class TooltipMouseHandler extends MouseAdapter {
  /**
   * Built with this handler; it holds the last mouse event over the component.
   */
  private final TooltipMouseForwarder forwarder = new TooltipMouseForwarder(this);

  @Override
  public void mouseMoved(MouseEvent event) {
    TooltipMouseForwarder.setEvent(this.forwarder, event);
  }

  @Override
  public void mouseExited(MouseEvent event) {
    // Cleared on exit, so no stale move over the component is kept.
    TooltipMouseForwarder.setEvent(this.forwarder, null);
  }

  /** The component's tooltip text changed. */
  void tooltipChanged() {
    this.forwarder.forwardEvent();
  }
}
