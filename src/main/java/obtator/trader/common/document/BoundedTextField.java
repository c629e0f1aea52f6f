/*
 * Builds hint text fields whose document caps the length, keeps printable ASCII and may
 * upper-case, plus an email switch that also refuses spaces. The create methods give the field a
 * private UserNameDocument; setEmailMode reaches into that document, so it does nothing on a field
 * built with another document through the public constructor. setRefreshCallback and reset work on
 * whatever document the field holds.
 */
package obtator.trader.common.document;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import obtator.jtscomponents.plaf.RefreshCallback;
import obtator.jutils.HintTextField;

/**
 * A hint text field over a document that holds a bounded number of accepted characters. In email
 * mode a space is refused too, since an email address holds none.
 */
public class BoundedTextField extends HintTextField {

    public BoundedTextField(Document document, int columns) {
        super(document, null, columns);
    }

    public static BoundedTextField create(int limit, int columns, boolean uppercase) {
        return create(limit, columns, uppercase, null);
    }

    public static BoundedTextField create(int limit, int columns, boolean uppercase, String hint) {
        BoundedTextField field = new BoundedTextField(new UserNameDocument(limit, uppercase), columns);
        field.setHint(hint);
        return field;
    }

    public void setEmailMode(boolean emailMode) {
        // The switch only affects later insertions; spaces already in the text stay.
        if (getDocument() instanceof UserNameDocument) {
            ((UserNameDocument) getDocument()).emailMode = emailMode;
        }
    }

    /**
     * The callback is told after each change of the text.
     */
    public void setRefreshCallback(RefreshCallback callback) {
        // Each call adds a further listener, so calling this twice makes the callback run twice
        // per change.
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                callback.onRefresh();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                callback.onRefresh();
            }

            // Attribute changes leave the text as it is, so they do not reach the callback.
            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    /**
     * Clears the text, and with it the refused-character error.
     */
    public void reset() {
        setText("");
    }

    /**
     * Keeps every check of ValidatingDocument and refuses a space on top while emailMode is set,
     * which only setEmailMode does.
     */
    private static class UserNameDocument extends ValidatingDocument {
        private boolean emailMode;

        UserNameDocument(int limit, boolean uppercase) {
            super(limit, uppercase);
        }

        @Override
        protected boolean accept(char c) {
            // A refused space sets the error like any other refused character; with uppercase off
            // and room left, typing "a b" in email mode inserts "ab" and reports an error.
            return super.accept(c) && !(emailMode && c == ' ');
        }
    }
}
