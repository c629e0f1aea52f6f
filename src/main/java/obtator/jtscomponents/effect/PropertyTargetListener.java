/*
 * Relays every property change of a target component to the FloatingFocusEffect given at
 * construction by calling its onPropertyChanged; the effect is the only state it keeps.
 */
package obtator.jtscomponents.effect;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the target's property changes to its effect.
 */
final class PropertyTargetListener implements PropertyChangeListener {

  private final FloatingFocusEffect effect;

  PropertyTargetListener(FloatingFocusEffect effect) {
    this.effect = effect;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    effect.onPropertyChanged(e);
  }
}
