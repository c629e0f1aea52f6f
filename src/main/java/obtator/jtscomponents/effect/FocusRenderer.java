/*
 * Renderer contract of three methods, each given the component, so one renderer can serve several
 * components.
 */
package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Paints the focus of one component; the effect takes its size and its offset from the
 * component's origin from the renderer.
 */
public interface FocusRenderer {
  void paint(Graphics g, Component c);

  Dimension getSize(Component c);

  Point getOffset(Component c);
}
