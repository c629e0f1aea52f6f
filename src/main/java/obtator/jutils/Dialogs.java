/*
 * Thin wrappers that build a MessageDialog with a single default button and show it. The two short
 * forms always block until the dialog is closed, and a null title keeps the look-and-feel's
 * default message title.
 */
package obtator.jutils;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal message dialogs of the login window.
 */
public final class Dialogs {

  private Dialogs() {
  }

  public static void showMessage(Component parent, String message) {
    show(parent, message, JOptionPane.INFORMATION_MESSAGE, null);
  }

  public static void showWarning(Component parent, String message, String title) {
    show(parent, message, JOptionPane.WARNING_MESSAGE, title);
  }

  /** With modal false the dialog does not block the caller. */
  public static void showMessage(Component parent, String message, int messageType, String title, boolean modal) {
    MessageDialog dialog = MessageDialog.create(parent, message, messageType, JOptionPane.DEFAULT_OPTION, null, false, false);
    if (title != null) {
      dialog.setTitle(title);
    }
    // Modality has to be set before setVisible, because setVisible on a modal dialog does not
    // return until the dialog is closed.
    dialog.setModal(modal);
    dialog.setVisible(true);
  }

  private static void show(Component parent, String message, int messageType, String title) {
    showMessage(parent, message, messageType, title, true);
  }
}
