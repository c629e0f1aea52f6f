/*
 * Holds shared color constants. One is looked up from UIManager when the class loads; the rest are
 * fixed RGB values, some typed as ColorUIResource so Swing treats them as defaults.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class ThemeColors {
  /**
   * Read once during class initialization; UIManager.getColor returns null if the key is absent or
   * its value is not a Color, and later UIManager changes are not reflected.
   */
  public static final Color DISABLED_HIGH_CONTRAST_BACKGROUND =
      UIManager.getColor("Feature.disabledHighContrastBackground");

  /**
   * ColorUIResource marks these as look-and-feel defaults, unlike the plain Color constants below.
   */
  public static final ColorUIResource DARK_GRAY = new ColorUIResource(90, 90, 90);
  public static final ColorUIResource LIGHT_BLUE = new ColorUIResource(165, 165, 255);
  public static final ColorUIResource BLUE = new ColorUIResource(0, 0, 255);
  public static final Color BURNT_ORANGE = new Color(189, 81, 46);
  public static final Color LIGHT_ORANGE = new Color(194, 111, 63);
}
