/*
 * Login option pane UI variant whose input field is built on a DigitsOnlyDocument rather than the
 * base class's default bounded field.
 */
package obtator.jutils.inputmethod;

import obtator.jauthentication.AuthConfig;
import obtator.trader.common.document.BoundedTextField;

public class CompactLoginOptionPaneUI extends LoginOptionPaneUI
{
	private static final int PANEL_COUNT = 6;

	public CompactLoginOptionPaneUI(final AuthConfig authConfig)
	{ super(authConfig); }

	@Override
	protected BoundedTextField createMessageComponent()
	{
		// The same count of 6 goes to both the document and the field constructor, so the two
		// limits stay equal.
		final DigitsOnlyDocument document = new DigitsOnlyDocument(this, PANEL_COUNT, false);
		return new BoundedTextField(document, PANEL_COUNT);
	}
}
