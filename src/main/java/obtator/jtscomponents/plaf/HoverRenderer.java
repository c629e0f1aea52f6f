/*
 * Covers the component's whole area with the current secondary pallet's focus colour, passed
 * through ColorUtils.withAlpha with 64. The colour is looked up at paint time.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Graphics;

import obtator.jtscomponents.effect.FocusEffectPainter;
import obtator.jutils.ColorUtils;

/**
 * Focus renderer that lays a translucent wash of the pallet's focus colour over the component.
 */
class HoverRenderer extends FocusEffectPainter {

  @Override
  public void paintEffect(Graphics g, Component c) {
    g.setColor(ColorUtils.withAlpha(Theme.getCurrentSecondaryPallet().getFocus(), 64));
    g.fillRect(0, 0, c.getWidth(), c.getHeight());
  }
}
