/*
 * Derives new colours for painting by lightening, scaling, blending, inverting or changing alpha,
 * clamping channels to 0..255 and keeping alpha unless told otherwise. A weighted 0..255
 * brightness drives the readability tests and the black-or-white contrast choice.
 */
package obtator.jutils;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Colour arithmetic shared by the look and feel and the components.
 */
public final class ColorUtils {

  /** Brightness difference (0..255) below which two colours are hard to tell apart. */
  private static final int MIN_BRIGHTNESS_DIFFERENCE = 80;
  /** Per-channel difference up to which two colours count as similar. */
  private static final int SIMILAR_CHANNEL_DIFFERENCE = 10;

  private ColorUtils() {
  }

  /** Adds amount to each channel, capped at max; alpha is kept. */
  public static Color lighten(Color color, int amount, int max) {
    // Example: (200,100,50) with amount 80 and max 255 gives (255,180,130).
    return new Color(Math.min(color.getRed() + amount, max), Math.min(color.getGreen() + amount, max),
        Math.min(color.getBlue() + amount, max), color.getAlpha());
  }

  public static Color withAlpha(Color color, int alpha) {
    return new Color(color.getRed(), color.getGreen(), color.getBlue(), clamp(alpha));
  }

  /** Perceived brightness, 0 (black) to 255 (white). */
  public static int brightness(Color color) {
    // The weights sum to 1000, so white gives 255, pure red 76, pure green 149 and pure blue 29.
    return (color.getRed() * 299 + color.getGreen() * 587 + color.getBlue() * 114) / 1000;
  }

  /** True when a foreground would be hard to read on the background. */
  public static boolean needsContrast(Color foreground, Color background) {
    return foreground != null && background != null && isTooSimilar(foreground, background);
  }

  public static boolean isTooSimilar(Color a, Color b) {
    // Example: black (0) against pure blue (29) differs by 29, under 80, so the pair counts as too
    // similar.
    return Math.abs(brightness(a) - brightness(b)) < MIN_BRIGHTNESS_DIFFERENCE;
  }

  public static boolean isDistinguishable(Color a, Color b) {
    return !isTooSimilar(a, b);
  }

  public static Color inverse(Color color) {
    return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue(), color.getAlpha());
  }

  /** Black for light colours, white for dark ones. */
  public static Color contrastColor(Color color) {
    // Brightness 128 and above gets black.
    return brightness(color) > 127 ? Color.BLACK : Color.WHITE;
  }

  /** Multiplies each channel by factor; alpha is kept. */
  public static Color scale(Color color, float factor) {
    // Clamping stops factors above 1 from overflowing: 200 * 1.5 = 300 becomes 255.
    return new Color(clamp(Math.round(color.getRed() * factor)), clamp(Math.round(color.getGreen() * factor)),
        clamp(Math.round(color.getBlue() * factor)), color.getAlpha());
  }

  /**
   * Scales brightness by factor: above 1 moves each channel toward white, below 1 toward black.
   */
  public static Color adjustBrightness(Color color, float factor) {
    if (factor <= 1f) {
      return scale(color, factor);
    }
    float toWhite = factor - 1f;
    // Example: factor 1.5 moves a channel of 100 halfway to white, 100 + 155 * 0.5 = 177.5, which
    // rounds to 178. A factor of 2 or more gives white.
    return new Color(clamp(Math.round(color.getRed() + (255 - color.getRed()) * toWhite)),
        clamp(Math.round(color.getGreen() + (255 - color.getGreen()) * toWhite)),
        clamp(Math.round(color.getBlue() + (255 - color.getBlue()) * toWhite)), color.getAlpha());
  }

  /** Mixes the two colours: ratio 0 gives a, 1 gives b. */
  public static Color blend(Color a, Color b, float ratio) {
    // The ratio is clamped to 0..1 so the result stays between the two colours, and alpha is
    // blended as well.
    float r = Math.max(0f, Math.min(1f, ratio));
    return new Color(Math.round(a.getRed() + (b.getRed() - a.getRed()) * r),
        Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * r),
        Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * r),
        Math.round(a.getAlpha() + (b.getAlpha() - a.getAlpha()) * r));
  }

  public static boolean isSimilarColor(Color a, Color b, boolean compareAlpha) {
    if (a == null || b == null) {
      // Two nulls count as similar; a single null does not.
      return a == b;
    }
    // Each channel is checked on its own, so (100,100,100) and (110,90,105) are similar.
    return Math.abs(a.getRed() - b.getRed()) <= SIMILAR_CHANNEL_DIFFERENCE
        && Math.abs(a.getGreen() - b.getGreen()) <= SIMILAR_CHANNEL_DIFFERENCE
        && Math.abs(a.getBlue() - b.getBlue()) <= SIMILAR_CHANNEL_DIFFERENCE
        && (!compareAlpha || Math.abs(a.getAlpha() - b.getAlpha()) <= SIMILAR_CHANNEL_DIFFERENCE);
  }

  /** Swing paints translucent colours on every supported platform. */
  public static boolean isTransparencyEnabled() {
    return true;
  }

  /** A one-pixel line border in the colour. */
  public static Border createBorder(Color color) {
    return BorderFactory.createLineBorder(color);
  }

  private static int clamp(int value) {
    return Math.max(0, Math.min(255, value));
  }
}
