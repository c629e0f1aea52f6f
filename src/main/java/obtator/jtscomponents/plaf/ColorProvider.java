/*
 * Lets a component supply its own effective background colour in place of its background property.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;

/**
 * A component whose effective background is a colour of its own rather than its background
 * property; null means none.
 */
public interface ColorProvider {
  Color getBackgroundColor();
}
