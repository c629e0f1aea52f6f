/*
 * Immutable pair of what a closed pane returned and what it took as input. It turns these into a
 * submitted-or-not decision and an optional string.
 */
package obtator.jauthentication;

import javax.swing.JOptionPane;

/**
 * What the user answered in a login dialog: the value the pane was closed with and the text it
 * took from its input field.
 */
public class AuthResult {

    private final Object value;
    private final Object inputValue;

    public AuthResult(Object value, Object inputValue) {
        this.value = value;
        this.inputValue = inputValue;
    }

    /** True when the input was not submitted: the dialog was closed or another button chosen. */
    public boolean isEmpty() {
        // Only a value equal to Integer OK_OPTION counts as submitted. Null, CANCEL_OPTION or a
        // button object all count as empty.
        return !Integer.valueOf(JOptionPane.OK_OPTION).equals(value);
    }

    /** The value the pane was closed with: an option, a button, or a code the pane's UI set. */
    public Object getValue() {
        return value;
    }

    /** The submitted text; null when the pane took none. */
    public String getText() {
        // Input that is not a String, including null, gives null.
        return inputValue instanceof String ? (String) inputValue : null;
    }
}
