/*
 * Paints a square check-box icon for an AbstractButton, using colors from the current secondary
 * theme pallet and the button model's enabled, pressed and selected states. The icon's side is the
 * inner square size plus a margin on each side. paintIcon moves the origin by the margin, then
 * fills the square and draws its border. Only when Guard.settings() returns null does it go on to
 * draw the check mark through paintCheckMark and restore antialiasing, stroke, color and origin.
 * Subclasses can change colors and stroke width through the protected hooks, and a single
 * BasicStroke is kept between paints.
 */
package obtator.jtscomponents.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

import obtator.UiScale;
import obtator.jutils.AppSettings;

public class CheckBoxIcon implements Icon {
  /**
   * Unscaled values; the public constructor passes them through UiScale.scale before the protected
   * constructor clamps them.
   */
  private static final int DEFAULT_SIZE = 8;
  private static final int DEFAULT_MARGIN = 4;
  private static final float DEFAULT_STROKE_WIDTH = 1.5f;

  private final int size;
  private final int margin;

  /**
   * Cached together with stroke so that paintCheckMark builds a new BasicStroke only when
   * computeStrokeWidth returns a different width.
   */
  private float strokeWidth = DEFAULT_STROKE_WIDTH;
  private BasicStroke stroke = new BasicStroke(DEFAULT_STROKE_WIDTH);

  /**
   * Creates a new CheckBoxIcon.
   */
  public CheckBoxIcon() {
    this(UiScale.scale(DEFAULT_SIZE), UiScale.scale(DEFAULT_MARGIN));
  }

  /**
   * Creates a new CheckBoxIcon.
   * 
   * @param size the size of the check box
   * @param margin the margin to pad the check box with
   */
  protected CheckBoxIcon(int size, int margin) {
    // Clamps the inner side to at least 2 pixels and the margin to at least 1, so a size of 0 or
    // -5 becomes 2.
    this.size = Math.max(size, 2);
    this.margin = Math.max(margin, 1);
  }

  /**
   * Total side including both margins; an inner size of 8 with a margin of 4 gives 8 + 2*4 = 16.
   */
  protected int getSize() {
    return size + (2 * getMargin());
  }

  protected int getMargin() {
    return margin;
  }

  /**
   * {@inheritDoc}
   *
   * @see javax.swing.Icon#getIconHeight()
   */
  @Override
  public int getIconHeight() {
    return getSize();
  }

  /**
   * {@inheritDoc}
   *
   * @see javax.swing.Icon#getIconWidth()
   */
  @Override
  public int getIconWidth() {
    return getIconHeight();
  }

  /**
   * {@inheritDoc}
   *
   * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
   */
  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Both casts assume a Graphics2D and an AbstractButton; any other argument type throws
    // ClassCastException.
    Graphics2D g2 = (Graphics2D) g;
    AppSettings[] temp = Guard.settings();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);

    ButtonModel model = ((AbstractButton) c).getModel();
    ThemeSettings pallet = Theme.getCurrentSecondaryPallet();
    boolean enabled = model.isEnabled();
    boolean pressed = model.isPressed();
    Color fill = getBackgroundColor(model, pallet, enabled);
    // A pressed button gets a dark gray border; otherwise the border uses the pallet outline.
    Color border = pressed ? Color.DARK_GRAY : pallet.getOutline();
    int margin = getMargin();
    // Recovers the inner square size by subtracting both margins, so a total of 16 with a margin
    // of 4 gives 8.
    int size = getSize() - (2 * margin);

    // Puts the origin at the square's top-left corner, so every later coordinate runs from 0 to
    // size.
    g.translate(x + margin, y + margin);

    Color defaultColor = g.getColor();
    Stroke defaultStroke = g2.getStroke();

    g.setColor(fill);
    g.fillRect(0, 0, size, size);
    g.setColor(border);
    // drawRect covers width + 1 pixels, so size - 1 keeps the border on the filled square's last
    // row and column.
    g.drawRect(0, 0, size - 1, size - 1);

    if (temp == null) {
      if (model.isSelected()) {
        paintCheckMark(g, size, margin, pallet, enabled, pressed);
      }

      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_DEFAULT);
      g2.setStroke(defaultStroke);
      g.setColor(defaultColor);

      // Reverses the translation at the start of paintIcon so the caller's Graphics is left at its
      // original origin.
      g.translate(-x - margin, -y - margin);
    }
  }

  protected Color getFillColor(ThemeSettings pallet, boolean enabled) {
    return enabled ? pallet.getEditBackground() : pallet.getEditDisabledBackground();
  }

  protected Color getBorderColor(ThemeSettings pallet, boolean enabled) {
    return enabled ? pallet.getEditForeground() : pallet.getEditDisabledForeground();
  }

  protected Color getBackgroundColor(ButtonModel model, ThemeSettings pallet,
      boolean enabled) {
    // Pressed takes precedence over enabled: a pressed button is always filled light gray.
    return model.isPressed() ? Color.LIGHT_GRAY : getFillColor(pallet, enabled);
  }

  protected void paintCheckMark(Graphics g, int size, int margin, ThemeSettings pallet,
      boolean enabled, boolean pressed) {
    // The check mark is drawn in getBorderColor's edit foreground, not in the border color that
    // paintIcon uses.
    Color foreground = getBorderColor(pallet, enabled);

    AppSettings[] temp = Guard.settings();

    Graphics2D g2 = (Graphics2D) g;

    float strokeWidth = computeStrokeWidth(margin);

    if (temp == null) {
      // Replaces the cached stroke only when the width changes, so repeated paints at the same
      // width reuse one BasicStroke.
      if (this.strokeWidth != strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.stroke = new BasicStroke(this.strokeWidth);
      }
  
      g2.setStroke(stroke);
      g.setColor(foreground);
  
      // Shifts the mark 1 pixel right and 3 pixels up. With size 8, the short stroke runs from
      // (1,6) to (2,8) and the long one from (2,8) to (6,2), before that shift is applied.
      int x = 1;
      int y = 3;
      g.translate(x, -y);
      g.drawLine(x, 2 * size / 3 + 1, size / 3, size);
      g.drawLine(size / 3, size, size - 2, 2);
      // Undoes the mark's shift so that paintIcon's own restore returns to the right origin.
      g.translate(-x, y);
    }
  }

  /**
   * @param margin the margin of the icon
   * @return the computed stroke width for the check mark
   */
  protected float computeStrokeWidth(int margin) {
    // The base version ignores margin and always returns the default width; subclasses may derive
    // a width from it.
    return DEFAULT_STROKE_WIDTH;
  }
}
