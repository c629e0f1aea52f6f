/*
 * Relays every hierarchy event of a target component to the FloatingFocusEffect given at
 * construction by calling its onHierarchyChanged; the effect is the only state it keeps.
 */
package obtator.jtscomponents.effect;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Forwards changes of the target's hierarchy to its effect.
 */
final class HierarchyTargetListener implements HierarchyListener {

  private final FloatingFocusEffect effect;

  HierarchyTargetListener(FloatingFocusEffect effect) {
    this.effect = effect;
  }

  @Override
  public void hierarchyChanged(HierarchyEvent e) {
    effect.onHierarchyChanged(e);
  }
}
