/*
 * Runnable that captures a border and a component when built and, when run, hands both to
 * SmartLineBorder.repackFor; it adds no logic of its own.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;

/**
 * Repacks the window of a component whose SmartLineBorder insets changed.
 */
final class RepackTask implements Runnable {

  private final SmartLineBorder border;
  private final Component component;

  RepackTask(SmartLineBorder border, Component component) {
    this.border = border;
    this.component = component;
  }

  @Override
  public void run() {
    SmartLineBorder.repackFor(border, component);
  }
}
