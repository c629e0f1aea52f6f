/*
 * Hands out a new ShadowEffect built from the current theme and fixed arguments on every getEffect
 * call, with no caching.
 */
package obtator.jtscomponents.plaf;

import obtator.jtscomponents.effect.FloatingFocusEffect;
import obtator.jtscomponents.effect.FocusEffectFactory;
import obtator.jtscomponents.effect.ShadowEffect;

final class DefaultEffectProvider implements FocusEffectFactory {

  @Override
  public FloatingFocusEffect getEffect() {
    return new ShadowEffect(Theme.getTheme(), 1, 2, 2, 5, 3, 3);
  }
}
