/*
 * Hierarchy-bounds listener that passes ancestor move and resize events unchanged to one
 * FloatingFocusEffect. This lets the effect react when a container above the target changes, even
 * when the target's bounds within its parent stay the same.
 */
package obtator.jtscomponents.effect;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * Forwards moves and resizes of the target's ancestors to its effect.
 */
final class HierarchyBoundsTargetListener implements HierarchyBoundsListener {

  private final FloatingFocusEffect effect;

  HierarchyBoundsTargetListener(FloatingFocusEffect effect) {
    this.effect = effect;
  }

  @Override
  public void ancestorMoved(HierarchyEvent e) {
    effect.onHierarchyMoved(e);
  }

  @Override
  public void ancestorResized(HierarchyEvent e) {
    effect.onHierarchyResized(e);
  }
}
