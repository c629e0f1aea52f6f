/*
 * Draws a one-pixel rectangle along the component's edge in the current secondary pallet's focus
 * colour; subtracting one from width and height keeps the right and bottom lines inside the
 * bounds.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Graphics;

import obtator.jtscomponents.effect.FocusEffectPainter;

/**
 * Focus renderer that outlines the component in the pallet's focus colour.
 */
class DefaultRenderer extends FocusEffectPainter {

  @Override
  public void paintEffect(Graphics g, Component c) {
    g.setColor(Theme.getCurrentSecondaryPallet().getFocus());
    g.drawRect(0, 0, c.getWidth() - 1, c.getHeight() - 1);
  }
}
