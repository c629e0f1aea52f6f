/*
 * Hidden JLabel with localized warning text, a warning icon and a tooltip, which stores itself as
 * its text field's INDICATOR client property, where SecondFieldInputMethod looks first. Its
 * visible flag, read through isActive, decides whether showing it repacks the window.
 */
package obtator.jutils.inputmethod;

import javax.swing.JLabel;
import javax.swing.JTextField;

import obtator.ji18n.Messages;
import obtator.jtscomponents.SelectableComponent;
import obtator.trader.common.Icons;

class InputMethodWarningLabel extends JLabel implements SelectableComponent
{
	private final boolean visibleFlag;

	private final boolean getVisibleFlag()
	{ return visibleFlag; }

	private InputMethodWarningLabel(final JTextField textField, final boolean visible)
	{
		super(Messages.get("Input_Method_Warning"));
		visibleFlag = visible;
		setIcon(Icons.INPUT_WARNING.getIcon());
		setVisible(false);
		setToolTipText(Messages.get("Input_Method_Warning_Tooltip"));
		if (InputMethodBase.getToken() == null || textField != null)
			textField.putClientProperty("INDICATOR", this);
	}

	@Override
	public boolean isSelected()
	{
		boolean active = visibleFlag;
		// With no token this returns the flag; with a token, a false flag returns false, and a
		// true flag returns the opposite of isVisible().
		if (InputMethodBase.getToken() == null || !active || (active = isVisible()) && InputMethodBase.getToken() == null)
			return active;
		else
		{ return !active; }
	}

	static boolean isActive(final InputMethodWarningLabel label)
	{ return label.getVisibleFlag(); }

	InputMethodWarningLabel(final JTextField textField, final boolean visible, final ConstructorMarker marker)
	{ this(textField, visible); }

}
