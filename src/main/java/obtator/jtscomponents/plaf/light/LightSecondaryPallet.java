/*
 * Keeps every light primary colour and overrides only getControlBackground, making controls pure
 * white instead of (245,245,245).
 */
package obtator.jtscomponents.plaf.light;

import java.awt.Color;

/**
 * Secondary (and tertiary) pallet of the light theme: white controls.
 */
public class LightSecondaryPallet extends LightPrimaryPallet {

  private static final Color controlBackground = new Color(255, 255, 255);

  @Override
  public Color getControlBackground() {
    return controlBackground;
  }
}
