/*
 * Builds a JDialog whose content is a JOptionPane with the caller's buttons, shows it through
 * configure, and turns the pane's value into an AuthResult. A property-change listener on the pane
 * handles closing once a value is set, and a combined window and focus listener is attached for
 * the pane. The program can call setLocked before closing the dialog itself; getResult then
 * reports no answer unless a button had already set a value. Calls go in this order: create, then
 * configure, then getResult.
 */
package obtator.jutils;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.OptionPaneUI;

import obtator.jauthentication.AuthResult;

/**
 * A dialog around an option pane that asks the user for a text, with the caller's buttons. It
 * closes when the pane gets a value; the program may lock it before it closes it.
 */
public class LoginDialog extends JDialog implements LockableWindow {

  private final JOptionPane pane;
  /**
   * volatile, so a lock set on one thread is seen when getResult reads it on another.
   */
  private volatile boolean locked;

  private LoginDialog(Window owner, String title, boolean modal, JOptionPane pane) {
    // A modeless dialog makes configure return at once, before any answer exists.
    super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
    this.pane = pane;
  }

  /**
   * @param options the buttons; each sets the pane's value itself
   * @param input whether the pane has an input field
   * @param ui the pane's look, or null for the pane's own
   */
  public static LoginDialog create(Component parent, String message, int messageType, int optionType, Object[] options,
      Object initialValue, boolean input, boolean modal, boolean alwaysOnTop, boolean undecorated, OptionPaneUI ui) {
    JOptionPane pane = new JOptionPane(message, messageType, optionType, null, options, initialValue);
    pane.setWantsInput(input);
    if (ui != null) {
      pane.setUI(ui);
    }
    // A Window parent becomes the owner itself, any other component gives its enclosing window,
    // and null gives an ownerless dialog.
    Window owner = parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
    LoginDialog dialog = new LoginDialog(owner,
        UIManager.getString(input ? "OptionPane.inputDialogTitle" : "OptionPane.messageDialogTitle"), modal, pane);
    dialog.setAlwaysOnTop(alwaysOnTop);
    dialog.setUndecorated(undecorated);
    dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    dialog.setContentPane(pane);
    OptionPaneFocusListener focusListener = new OptionPaneFocusListener(pane);
    dialog.addWindowListener(focusListener);
    dialog.addWindowFocusListener(focusListener);
    pane.addPropertyChangeListener(new DialogDisposeListener(dialog, pane));
    return dialog;
  }

  /** A modal prompt with an input field under the title. */
  public static LoginDialog create(Component parent, String title, String message, int messageType, Object[] options) {
    LoginDialog dialog = create(parent, message, messageType, JOptionPane.DEFAULT_OPTION, options, null, true, true, false, false, null);
    // Replaces the look-and-feel title that the full create set.
    dialog.setTitle(title);
    return dialog;
  }

  /** Sizes and places the dialog and shows it; a modal one returns once it is closed. */
  public void configure(boolean resizable) {
    setResizable(resizable);
    new DialogPacker(this).run();
    // For a modal dialog this returns only after the dialog is closed, which is why getResult is
    // read afterwards.
    setVisible(true);
  }

  /**
   * The user's answer once a modal dialog closed; none when the program closed it before the user
   * answered (a choice that closes the auth windows itself, as the read-only option, is kept).
   */
  public AuthResult getResult() {
    Object value = pane.getValue();
    // Both UNINITIALIZED_VALUE, the pane's value before any button is pressed, and null count as
    // no button pressed.
    boolean answered = value != null && value != JOptionPane.UNINITIALIZED_VALUE;
    // Example: locked with no button pressed gives AuthResult(null, null). A pressed button gives
    // its value and the field's text even when locked. When unlocked, the pane's value is passed
    // on as it is.
    return locked && !answered ? new AuthResult(null, null) : new AuthResult(value, pane.getInputValue());
  }

  @Override
  public void setLocked(boolean locked) {
    this.locked = locked;
  }
}
