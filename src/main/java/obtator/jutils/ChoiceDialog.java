/*
 * A JDialog whose DialogChoice stays null until setChoice stores one. A DialogWindowListener is
 * attached when it is constructed.
 */
package obtator.jutils;

import javax.swing.JDialog;

/**
 * A dialog that records the user's choice; closing it records none.
 */
public class ChoiceDialog extends JDialog {

  private DialogChoice choice;

  public ChoiceDialog() {
    addWindowListener(new DialogWindowListener(this));
  }

  static void setChoice(ChoiceDialog dialog, DialogChoice choice) {
    dialog.choice = choice;
  }
}
