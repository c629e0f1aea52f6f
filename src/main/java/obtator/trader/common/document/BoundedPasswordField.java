/*
 * A password field over a ValidatingDocument, so the limit, the printable-ASCII filter and
 * optional upper-casing apply to every insertion; unlike BoundedTextField it has no email mode.
 */
package obtator.trader.common.document;

/**
 * A hint password field that holds at most limit accepted characters.
 */
public class BoundedPasswordField extends HintPasswordField {

    public BoundedPasswordField(int limit, int columns, boolean uppercase, String hint) {
        super(new ValidatingDocument(limit, uppercase), columns, hint);
    }

    /**
     * Clears the password, and with it the refused-character error.
     */
    public void reset() {
        setText("");
    }
}
