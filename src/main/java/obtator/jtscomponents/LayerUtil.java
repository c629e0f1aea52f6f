/*
 * Stateless helper with a private constructor. For a component inside a frame's content pane, the
 * walk stops at the content pane, whose layer is FRAME_CONTENT_LAYER.
 */
package obtator.jtscomponents;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * Layers of the layered pane.
 */
public final class LayerUtil {

  private LayerUtil() {
  }

  /**
   * The layer in which the component shows: the layer of its ancestor that sits directly in a
   * layered pane, or the default layer.
   */
  public static int getLayer(Component component) {
    for (Component c = component; c != null; c = c.getParent()) {
      // A child of a layered pane that is not a JComponent is passed over, and the walk continues
      // up from there.
      if (c.getParent() instanceof JLayeredPane && c instanceof JComponent) {
        return JLayeredPane.getLayer((JComponent) c);
      }
    }
    return JLayeredPane.DEFAULT_LAYER;
  }
}
