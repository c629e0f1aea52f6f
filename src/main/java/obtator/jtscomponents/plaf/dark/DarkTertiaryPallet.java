/*
 * Extends the secondary pallet and again overrides only getControlBackground, here with the value
 * of the primary pallet's gradient colour.
 */
package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

/**
 * Tertiary pallet of the dark theme: the deepest grey.
 */
public class DarkTertiaryPallet extends DarkSecondaryPallet {

  private static final Color controlBackground = new Color(49, 51, 53);

  @Override
  public Color getControlBackground() {
    return controlBackground;
  }
}
