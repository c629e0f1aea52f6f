/*
 * Builds a modal JDialog whose content is a JOptionPane holding a MessageListPanel. The panel gets
 * the message and the look-and-feel icon, while the pane itself is plain, so no second icon
 * appears. DialogPacker runs before the dialog is returned, so the caller only sets the title or
 * modality and then calls setVisible. A property-change listener on the pane handles closing once
 * a value is set.
 */
package obtator.jutils;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A modal dialog that shows a message in a {@link MessageListPanel} beside the icon of its type,
 * above the buttons of its option type. It closes when a button is pressed.
 */
public class MessageDialog extends JDialog {

  /**
   * Ordered like the JOptionPane message-type constants, ERROR_MESSAGE 0 through QUESTION_MESSAGE
   * 3, so a type indexes its icon key directly.
   */
  private static final String[] ICON_KEYS = {
      "OptionPane.errorIcon", "OptionPane.informationIcon", "OptionPane.warningIcon", "OptionPane.questionIcon"};

  private MessageDialog(Window owner, String title) {
    super(owner, title, ModalityType.APPLICATION_MODAL);
  }

  /**
   * An input dialog also has a field that holds the initial value. With selectCancel, a dialog
   * with a cancel button gives that button the focus first.
   */
  public static MessageDialog create(Component parent, String message, int messageType, int optionType,
      String initialSelectionValue, boolean input, boolean selectCancel) {
    // PLAIN_MESSAGE (-1), or any value outside 0 to 3, gives no icon. Example: WARNING_MESSAGE 2
    // uses "OptionPane.warningIcon".
    boolean hasIcon = messageType >= 0 && messageType < ICON_KEYS.length;
    MessageListPanel messages = new MessageListPanel(message, hasIcon ? UIManager.getIcon(ICON_KEYS[messageType]) : null);
    JOptionPane pane = new JOptionPane(messages, JOptionPane.PLAIN_MESSAGE, optionType);
    if (input) {
      pane.setWantsInput(true);
      pane.setInitialSelectionValue(initialSelectionValue);
    }
    if (selectCancel && (optionType == JOptionPane.OK_CANCEL_OPTION || optionType == JOptionPane.YES_NO_CANCEL_OPTION)) {
      String cancel = UIManager.getString("OptionPane.cancelButtonText");
      // Explicit options built from the look-and-feel button texts allow the cancel text to be set
      // as the initial value. The pane's value then becomes the text of the pressed button rather
      // than an Integer.
      pane.setOptions(optionType == JOptionPane.OK_CANCEL_OPTION
          ? new Object[] {UIManager.getString("OptionPane.okButtonText"), cancel}
          : new Object[] {UIManager.getString("OptionPane.yesButtonText"), UIManager.getString("OptionPane.noButtonText"), cancel});
      pane.setInitialValue(cancel);
    }

    Window owner = parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
    MessageDialog dialog = new MessageDialog(owner,
        UIManager.getString(input ? "OptionPane.inputDialogTitle" : "OptionPane.messageDialogTitle"));
    dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    dialog.setContentPane(pane);
    OptionPaneFocusListener focusListener = new OptionPaneFocusListener(pane);
    dialog.addWindowListener(focusListener);
    dialog.addWindowFocusListener(focusListener);
    pane.addPropertyChangeListener(new DialogDisposeListener(dialog, pane));
    new DialogPacker(dialog).run();
    return dialog;
  }
}
