/*
 * While a token is set and the field's document is a FilteredDocument, registers an
 * IconInputMethod that targets the same field as its change listener; returns the same field.
 */
package obtator.jutils.inputmethod;

import javax.swing.JTextField;

import obtator.trader.common.document.FilteredDocument;

final class ModernInputMethodFactory implements InputMethodFactory
{
	@Override
	public JTextField install(final JTextField textField)
	{
		final IconInputMethod method = new IconInputMethod(this, textField, textField);
		if (InputMethodBase.getToken() != null)
		{
			if (textField.getDocument() instanceof FilteredDocument)
				((FilteredDocument) textField.getDocument()).addChangeListener(method);
		}
		return textField;
	}

}
