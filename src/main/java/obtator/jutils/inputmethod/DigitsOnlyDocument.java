/*
 * Narrows ValidatingDocument so that accept admits only characters for which Character.isDigit is
 * true, which includes non-ASCII digits, while limit and uppercase pass through unchanged.
 */
package obtator.jutils.inputmethod;

import obtator.trader.common.document.ValidatingDocument;

class DigitsOnlyDocument extends ValidatingDocument {
    final CompactLoginOptionPaneUI owner;

    DigitsOnlyDocument(CompactLoginOptionPaneUI owner, int limit, boolean uppercase) {
        super(limit, uppercase);

        this.owner = owner;
    }

    @Override
    protected boolean accept(char c) {
        return Character.isDigit(c);
    }

}
