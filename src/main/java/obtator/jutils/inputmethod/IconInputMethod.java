/*
 * Input method that reports errors through JLabels stored on the target field as client properties
 * under the user-name and password keys. When a token is set and a label exists, an error gives it
 * the invalid-character icon, sized by UiScale, and a localized tooltip; clearing the error
 * restores the icon UIManager holds for that key and removes the tooltip.
 */
package obtator.jutils.inputmethod;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import obtator.UiScale;
import obtator.ji18n.Messages;
import obtator.trader.common.Icons;

class IconInputMethod extends InputMethodBase
{
	final JTextField targetField;
	final ModernInputMethodFactory owner;

	IconInputMethod(final ModernInputMethodFactory owner, final JTextField textField, final JTextField targetField)
	{
		super(textField);
		this.owner = owner;
		this.targetField = targetField;
	}

	@Override
	public void updateIndicator(final boolean indicatorVisible)
	{
		setIndicatorIcon(targetField, USER_NAME_FIELD, indicatorVisible, (Icon) UIManager.get("ModernLoginusernameIcon"));
		setIndicatorIcon(targetField, PASSWORD_FIELD, indicatorVisible, (Icon) UIManager.get("ModernLoginpasswordIcon"));
	}

	private void setIndicatorIcon(final JTextField field, final String propertyKey, final boolean indicatorVisible, final Icon iconDefault)
	{
		final String token = getToken();
		Object property = field.getClientProperty(propertyKey);
		if (token != null)
		{
			if (property == null)
			{
				// A key without a stored label is skipped, so a field may carry either label or
				// both.
				return;
			}
			property = field.getClientProperty(propertyKey);
		}
		final JLabel label = (JLabel) property;
		if (token != null)
		{
			if (indicatorVisible)
			{
				label.setIcon(Icons.INVALID_CHARACTER.getIcon(UiScale.getIconSize()));
				label.setToolTipText(Messages.get("Invalid_Character"));
				return;
			}
			label.setIcon(iconDefault);
		}
		label.setToolTipText(null);
	}

}
