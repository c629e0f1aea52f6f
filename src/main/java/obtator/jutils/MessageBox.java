/*
 * Shows a modal information message through JOptionPane and blocks until the user closes it.
 */
package obtator.jutils;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * A plain message over a component.
 */
public class MessageBox {

  public static void show(Component parent, String message) {
    JOptionPane.showMessageDialog(parent, message);
  }
}
