/*
 * Inherits every GraphiteTheme colour and overrides only the control background, returning the
 * pallet's own getWhite value.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

/**
 * Tertiary pallet of the classic theme: the graphite colours on white controls.
 */
public class ClassicTertiaryPallet extends GraphiteTheme {

  @Override
  public Color getControlBackground() {
    return getWhite();
  }
}
