/*
 * Keeps a target's height in step with a trigger: each resize event it receives hands the trigger
 * and the target, in that order, to ComponentUtils.matchHeights.
 */
package obtator.trader.common;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Gives the target the trigger's heights each time the trigger is resized.
 */
final class SizeSyncListener extends ComponentAdapter {

  private final Component trigger;
  private final Component target;

  SizeSyncListener(Component trigger, Component target) {
    this.trigger = trigger;
    this.target = target;
  }

  @Override
  public void componentResized(ComponentEvent e) {
    ComponentUtils.matchHeights(trigger, target);
  }
}
