/*
 * One step to run before opening a modal dialog: clearing the default MenuSelectionManager's path
 * closes every open menu and popup menu.
 */
package obtator.jutils;

import javax.swing.MenuSelectionManager;

/**
 * Helpers run before a modal dialog opens.
 */
public final class ModalUtils {

  private ModalUtils() {
  }

  /** Closes any open menu or popup, so the dialog does not open under it. */
  public static void reset() {
    MenuSelectionManager.defaultManager().clearSelectedPath();
  }
}
