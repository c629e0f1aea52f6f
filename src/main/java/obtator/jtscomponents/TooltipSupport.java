/*
 * Tunes the shared ToolTipManager. showNow sets the initial delay to zero for every component and
 * replays the event as a mouse move. reset restores the delay captured when the class loaded, not
 * one set later.
 */
package obtator.jtscomponents;

import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

/**
 * Shows a component's tooltip at once, and puts the usual delay back.
 */
public class TooltipSupport {

  private static final int DEFAULT_INITIAL_DELAY = ToolTipManager.sharedInstance().getInitialDelay();

  public static void showNow(MouseEvent event) {
    ToolTipManager.sharedInstance().setInitialDelay(0);
    ToolTipManager.sharedInstance().mouseMoved(event);
  }

  public static void reset() {
    ToolTipManager.sharedInstance().setInitialDelay(DEFAULT_INITIAL_DELAY);
  }
}
