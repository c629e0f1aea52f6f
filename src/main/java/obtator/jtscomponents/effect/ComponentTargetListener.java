/*
 * Component listener that passes each of the four component events unchanged to the matching
 * callback of one FloatingFocusEffect. It holds no state and decides nothing itself.
 */
package obtator.jtscomponents.effect;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Forwards the target's component events to its effect.
 */
final class ComponentTargetListener implements ComponentListener {

  private final FloatingFocusEffect effect;

  ComponentTargetListener(FloatingFocusEffect effect) {
    this.effect = effect;
  }

  @Override
  public void componentResized(ComponentEvent e) {
    effect.onTargetResized(e);
  }

  @Override
  public void componentMoved(ComponentEvent e) {
    effect.onTargetMoved(e);
  }

  @Override
  public void componentShown(ComponentEvent e) {
    effect.onComponentShown(e);
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    effect.onComponentHidden(e);
  }
}
