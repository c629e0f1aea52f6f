/*
 * Narrows FilteredDocument to printable ASCII, upper-cases text on the way in when asked, and
 * trims accepted text so insertions never grow the document past limit.
 */
package obtator.trader.common.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Holds at most limit characters and takes the printable ASCII characters only, so characters an
 * input method composes are refused. With uppercase set, letters are stored in upper case.
 */
public class ValidatingDocument extends FilteredDocument {

    private final int limit;
    private final boolean uppercase;

    public ValidatingDocument(int limit, boolean uppercase) {
        this.limit = limit;
        this.uppercase = uppercase;
    }

    @Override
    protected boolean accept(char c) {
        return c >= ' ' && c < 127;
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        // Upper-casing comes before the filter, so accept judges the upper-cased characters.
        super.insertString(offset, text != null && uppercase ? text.toUpperCase() : text, attributes);
    }

    /**
     * Characters past the limit are dropped without an error.
     */
    @Override
    protected String fit(String accepted) {
        // The room left is limit minus the current length, never below 0; with limit 8, six
        // characters held and "abcd" accepted, two fit and "ab" is inserted.
        return accepted.substring(0, Math.max(0, Math.min(accepted.length(), limit - getLength())));
    }

    /**
     * False while the last insertion had a refused character.
     */
    public boolean isValid() {
        return !hasError();
    }
}
