/*
 * Null-tolerant wrappers around pack and dispose for windows that may already be gone.
 */
package obtator.trader.common;

import java.awt.Window;

/**
 * Window helpers.
 */
public final class WindowUtils {

  private WindowUtils() {
  }

  /**
   * Lays the window out again at its preferred size; a null or disposed window is left alone.
   */
  public static void repack(Window window) {
    // pack makes a non-displayable window displayable again, so the check keeps a disposed window
    // from getting native resources back.
    if (window != null && window.isDisplayable()) {
      window.pack();
    }
  }

  /** Closes the window, if there is one. */
  public static void dispose(Window window) {
    if (window != null) {
      window.dispose();
    }
  }
}
