/*
 * Sorts windows so that always-on-top ones come after the rest, with each group ordered by
 * position in the given list.
 */
package obtator.jutils;

import java.awt.Window;
import java.util.Comparator;
import java.util.List;

/**
 * Orders windows so that the always-on-top ones come last, and otherwise as in the given list.
 */
class WindowComparator implements Comparator<Window> {

  private final List<Window> order;

  WindowComparator(List<Window> order) {
    this.order = order;
  }

  @Override
  public int compare(Window w1, Window w2) {
    if (w1.isAlwaysOnTop() != w2.isAlwaysOnTop()) {
      return w1.isAlwaysOnTop() ? 1 : -1;
    }
    // A window that is not in the list has index -1, so it sorts before every listed window of its
    // group.
    return Integer.compare(order.indexOf(w1), order.indexOf(w2));
  }
}
