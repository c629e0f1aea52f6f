/*
 * Reuses every dark primary colour and overrides only getControlBackground, with the value the
 * primary pallet returns from getLightControlColor.
 */
package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

/**
 * Secondary pallet of the dark theme (buttons, check boxes, text areas): a lighter control grey.
 */
public class DarkSecondaryPallet extends DarkPrimaryPallet {

  private static final Color controlBackground = new Color(69, 73, 74);

  @Override
  public Color getControlBackground() {
    return controlBackground;
  }
}
