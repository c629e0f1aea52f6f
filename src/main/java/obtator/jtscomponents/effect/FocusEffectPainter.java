/*
 * Adapter from FocusRenderer to two hooks. paint forwards to paintEffect, the size defaults to the
 * component's size, and the offset is always (0, 0).
 */
package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A focus renderer that covers the component's own bounds.
 */
public abstract class FocusEffectPainter implements FocusRenderer {

  public abstract void paintEffect(Graphics g, Component c);

  public Dimension getEffectSize(Component c) {
    return c.getSize();
  }

  @Override
  public void paint(Graphics g, Component c) {
    paintEffect(g, c);
  }

  @Override
  public Dimension getSize(Component c) {
    return getEffectSize(c);
  }

  @Override
  public Point getOffset(Component c) {
    // Because the offset never moves, a larger getEffectSize grows the effect only to the right
    // and downward.
    return new Point(0, 0);
  }
}
