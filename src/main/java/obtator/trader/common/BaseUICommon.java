/*
 * Holds only the WindowType enum, which selects how the owner window of a dialog or tool tip is
 * picked. The class itself cannot be instantiated.
 */
package obtator.trader.common;

/**
 * Common UI types.
 */
public final class BaseUICommon {

  private BaseUICommon() {
  }

  /**
   * How ComponentUtils.findOwnerWindow chooses the owner of a dialog.
   */
  public enum WindowType {
    /** The window of the component. */
    DONT_CHANGE_PARENT,
    /** A showing always-on-top or modal window, when the component's window is not one. */
    FIND_BETTER_PARENT,
    /** The window of the component, for a tool tip. */
    TOOLTIP_ONLY
  }
}
