/*
 * Creates a fresh ShadowEffect for the current theme on each getEffect call, using the same fixed
 * arguments as DefaultEffectProvider, and keeps its LookAndFeelDefaults owner in a package-visible
 * field.
 */
package obtator.jtscomponents.plaf;

import obtator.jtscomponents.effect.FloatingFocusEffect;
import obtator.jtscomponents.effect.FocusEffectFactory;
import obtator.jtscomponents.effect.ShadowEffect;

class PalletEffectProvider implements FocusEffectFactory {

  final LookAndFeelDefaults owner;

  PalletEffectProvider(LookAndFeelDefaults owner) {
    this.owner = owner;
  }

  @Override
  public FloatingFocusEffect getEffect() {
    return new ShadowEffect(Theme.getTheme(), 1, 2, 2, 5, 3, 3);
  }
}
