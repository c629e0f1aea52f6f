/*
 * While a token is set and the field's document is a FilteredDocument, registers a
 * SecondFieldInputMethod as its change listener; returns the same field in every case.
 */
package obtator.jutils.inputmethod;

import javax.swing.JTextField;

import obtator.trader.common.document.FilteredDocument;

final class DefaultInputMethodFactory implements InputMethodFactory
{
	@Override
	public JTextField install(final JTextField textField)
	{
		if (InputMethodBase.getToken() != null)
		{
			if (textField.getDocument() instanceof FilteredDocument)
				((FilteredDocument) textField.getDocument()).addChangeListener(
						new SecondFieldInputMethod(textField));
		}
		return textField;
	}
}
