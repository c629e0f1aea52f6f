/*
 * Paints a circular radio-button icon of fixed square size in the current secondary pallet's edit
 * colors. The disc is always filled. The selected dot, the outline ring and the restoring of
 * graphics state happen only when Guard.settings() returns null.
 */
package obtator.jtscomponents.plaf;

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

public class RadioButtonIcon implements Icon {
  private static final int DEFAULT_SIZE = 8;

  private final int size;

  /**
   * Creates a new RadioButtonIcon.
   */
  public RadioButtonIcon() {
    this(UiScale.scale(DEFAULT_SIZE));
  }

  /**
   * Creates a new RadioButtonIcon.
   * 
   * @param size the size to assign to the button
   */
  protected RadioButtonIcon(int size) {
    // Unlike CheckBoxIcon, the size is stored without clamping, so 0 gives an empty icon.
    this.size = size;
  }

  @Override
  public int getIconHeight() {
    return size;
  }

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
    // Both casts assume a Graphics2D and an AbstractButton; any other type throws
    // ClassCastException.
    Graphics2D g2 = (Graphics2D) g;
    AppSettings[] temp = Guard.settings();
    
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    ButtonModel model = ((AbstractButton) c).getModel();
    ThemeSettings pallet = Theme.getCurrentSecondaryPallet();
    Color fill = model.isEnabled() ? pallet.getEditBackground()
        : pallet.getEditDisabledBackground();
    Color dot = model.isEnabled() ? pallet.getEditForeground()
        : pallet.getEditDisabledForeground();

    g.translate(x, y);

    Color defaultColor = g.getColor();
    Stroke defaultStroke = g2.getStroke();

    int size = getIconHeight();

    g.setColor(fill);
    g.fillOval(0, 0, size, size);

    if (temp == null) {
      if (model.isSelected()) {
        g.setColor(dot);
        // The inset is rounded up to an even number so that half of it centers the dot exactly.
        // Size 8 gives inset 2, diameter 6, offset 1; size 10 gives inset 3, raised to 4, then
        // diameter 6, offset 2.
        int inset = size / 3;
        inset += inset % 2;
        int diameter = size - inset;
        int offset = inset / 2;
        g.fillOval(offset, offset, diameter, diameter);
      }
  
      g.setColor(pallet.getOutline());
      // Starts at -1 with size + 1, so the ring covers the fill's outer edge from -1 to size.
      g.drawOval(-1, -1, size + 1, size + 1);
  
      g2.setStroke(defaultStroke);
      g.setColor(defaultColor);
      g.translate(-x, -y);

      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    }
  }
}
