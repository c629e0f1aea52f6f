/*
 * Paints a blurred, rounded outline in the secondary pallet's focus colour just inside the
 * effect's bounds, and paints nothing when getRenderer returns a renderer. On each paint the
 * outline is drawn into a fresh translucent image the size of the effect. That image is blurred by
 * the box blur filter built once in the constructor, and the result is drawn at the origin of the
 * given graphics.
 */
package obtator.jtscomponents.effect;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import obtator.jtscomponents.plaf.Theme2;

/**
 * Focus effect that draws a soft glow in the theme's focus colour along the inside of the target.
 * A target with its own focus renderer is painted by that renderer alone.
 */
public class ShadowEffect extends FloatingFocusEffect {

  private final Theme2 theme;
  private final int thickness;
  private final int inset;
  private final int arc;
  private final BoxBlurFilter blur;

  /**
   * @param theme theme whose secondary pallet gives the focus colour
   * @param layerOffset layers above the target's layer
   * @param thickness width of the line that is blurred
   * @param inset distance of the line from the effect's edge
   * @param arc corner arc of the line
   * @param blurIterations passes of the box blur
   * @param blurRadius horizontal and vertical radius of the box blur
   */
  public ShadowEffect(Theme2 theme, int layerOffset, int thickness, int inset, int arc,
      int blurIterations, int blurRadius) {
    super(layerOffset);
    this.theme = theme;
    this.thickness = thickness;
    this.inset = inset;
    this.arc = arc;
    this.blur = new BoxBlurFilter(blurIterations, blurRadius, blurRadius);
  }

  @Override
  protected void paintEffect(Graphics2D graphics) {
    final int width = getWidth();
    final int height = getHeight();
    // The outline needs room between the insets: with inset 4, a width or height of 8 or less
    // leaves no space, so nothing is painted.
    if (getRenderer() != null || width <= 2 * inset || height <= 2 * inset) {
      return;
    }

    // A new ARGB image per paint keeps everything outside the stroke transparent, so only the
    // blurred line shows over the target.
    final BufferedImage glow = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    final Graphics2D g = glow.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(theme.getSecondaryPallet().getFocus());
    g.setStroke(new BasicStroke(thickness));
    // Subtracting one more pixel keeps the right and bottom edges inside the image: with width 100
    // and inset 4 the rectangle runs from x 4 to x 95.
    g.drawRoundRect(inset, inset, width - 2 * inset - 1, height - 2 * inset - 1, arc, arc);
    g.dispose();

    // The blurred copy is drawn at 0,0, so the glow lines up with the place where the line was
    // drawn.
    graphics.drawImage(blur.filter(glow, null), 0, 0, null);
  }
}
