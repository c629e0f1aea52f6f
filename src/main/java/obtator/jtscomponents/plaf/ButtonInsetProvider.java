/*
 * Lets a button tell the button UI which of its sides meets a neighbour, so that its shape extends
 * on that side.
 */
package obtator.jtscomponents.plaf;

/**
 * A button joined to a neighbour on one side: getOrder gives that side (SwingConstants TOP, LEFT,
 * BOTTOM or RIGHT), or 0 for none. The modern button UI extends the button's shape on that side.
 */
public interface ButtonInsetProvider {
  int getOrder();
}
