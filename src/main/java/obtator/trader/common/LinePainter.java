/*
 * A static helper that draws a single line with a gradient paint, then puts back the graphics
 * object's previous paint.
 */
package obtator.trader.common;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * Lines that fade out.
 */
public final class LinePainter {

  private LinePainter() {
  }

  /**
   * Draws a line of the given length from (x, y): horizontal for orientation 0, vertical
   * otherwise. The line is solid over solidFraction of its length (at most all of it), then fades
   * to transparent at fadeInset pixels before its end; alpha scales the opacity of the colour.
   */
  public static void drawFadedLine(Graphics2D g, Color color, int orientation, int x, int y, int length,
      int fadeInset, double solidFraction, double alpha) {
    final Color start = new Color(color.getRed(), color.getGreen(), color.getBlue(),
        (int) Math.round(color.getAlpha() * Math.max(0d, Math.min(1d, alpha))));
    final Color end = new Color(color.getRed(), color.getGreen(), color.getBlue(), 0);
    // Both fractions are clamped to 0..1. For example, length 100, solidFraction 0.4 and fadeInset
    // 10 give solid 40 and fadeEnd 90. The line is then solid up to 40, fades between 40 and 90,
    // and is clear beyond 90.
    final int solid = (int) Math.round(length * Math.max(0d, Math.min(1d, solidFraction)));
    // The max keeps the fade from ending before it starts when fadeInset is larger than length
    // minus solid.
    final int fadeEnd = Math.max(solid, length - fadeInset);

    final Paint paint = g.getPaint();
    if (orientation == 0) {
      g.setPaint(new GradientPaint(x + solid, y, start, x + fadeEnd, y, end));
      g.drawLine(x, y, x + length, y);
    } else {
      g.setPaint(new GradientPaint(x, y + solid, start, x, y + fadeEnd, end));
      g.drawLine(x, y, x, y + length);
    }
    // Restoring the saved paint leaves the caller's graphics state as it was, apart from whatever
    // the line covered.
    g.setPaint(paint);
  }
}
