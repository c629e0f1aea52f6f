/*
 * Single factory method returning a FloatingFocusEffect; whether calls share one effect is up to
 * the implementation.
 */
package obtator.jtscomponents.effect;

/**
 * Builds the focus effects; the look and feel registers one under "FloatingFocus.effectFactory".
 */
public interface FocusEffectFactory {
  FloatingFocusEffect getEffect();
}
