/*
 * Watches the code field's document and enables the suffix field once the field holds five
 * characters or more, disabling it again below five.
 */
package obtator.jauthentication;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Enables the suffix field of the SMS dialog once the code field holds the five code characters,
 * and moves the focus to it.
 */
final class CodeFieldListener implements DocumentListener {
    final SmsCodeDialog dialog;

    CodeFieldListener(SmsCodeDialog dialog) {
        this.dialog = dialog;
    }

    private void update(DocumentEvent event) {
        JTextField digits = SmsCodeDialog.getDigitsField(dialog);
        boolean full = event.getDocument().getLength() >= 5;
        // Only the step from disabled to enabled moves the focus, so typing a sixth character does
        // not pull it back; the focus request is queued to run after the current edit.
        if (full && !digits.isEnabled()) {
            digits.setEnabled(true);
            SwingUtilities.invokeLater(digits::requestFocusInWindow);
        } else if (!full) {
            digits.setEnabled(false);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        update(event);
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        update(event);
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
    }
}
