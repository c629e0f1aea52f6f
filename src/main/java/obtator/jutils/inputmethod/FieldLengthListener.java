/*
 * Document listener on a first input field that unlocks the VerificationCodeUI's code field once
 * enough has been typed, by detaching itself, enabling the code field and moving focus there. Only
 * insertions are checked, and failures are logged rather than thrown.
 */
package obtator.jutils.inputmethod;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import obtator.jutils.Utils;

class FieldLengthListener implements DocumentListener
{
	final VerificationCodeUI owner;

	FieldLengthListener(final VerificationCodeUI owner)
	{
		this.owner = owner;
	}

	@Override
	public void changedUpdate(final DocumentEvent event)
	{ }

	@Override
	public void insertUpdate(final DocumentEvent event)
	{
		final String token = InputMethodBase.getToken();
		final Document document = event.getDocument();
		try
		{
			final boolean fieldEnabled = VerificationCodeUI.getCodeField(owner).isEnabled();
			int length = fieldEnabled ? 1 : 0;
			if (token != null)
			{
				// An already enabled code field ends the check without recounting.
				if (fieldEnabled)
				{
					return;
				}
				// The count is the length of Utils.findDigits over the whole text; e.g. a
				// 5-character result against a code length of 6 returns early, while a 6-character
				// one unlocks.
				length = Utils.findDigits(document.getText(0, document.getLength())).length();
			}
			if (length < VerificationCodeUI.getCodeLength(owner))
			{
				return;
			}
			// Enough characters entered: move on to the second field
			document.removeDocumentListener(this);
			VerificationCodeUI.getCodeField(owner).setEnabled(true);
			VerificationCodeUI.getCodeField(owner).requestFocus();
		} catch (final Exception e)
		{ VerificationCodeUI.getLogger().error("Failed to enable second input field", e); }
	}

	@Override
	public void removeUpdate(final DocumentEvent event)
	{ }

}
