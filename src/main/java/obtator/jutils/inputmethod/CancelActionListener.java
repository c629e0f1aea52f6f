/*
 * Link action that stores 2199 as the owning pane's value, then calls
 * AuthDialogs.closeWindowsOfThen on the auth parent window with a do-nothing runnable.
 */
package obtator.jutils.inputmethod;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jauthentication.AuthDialogs;

class CancelActionListener implements ActionListener
{
	final LoginOptionPaneUI owner;

	CancelActionListener(final LoginOptionPaneUI owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		LoginOptionPaneUI.getOptionPaneOf(owner).setValue(2199);
		AuthDialogs.closeWindowsOfThen(AuthDialogs.getAuthParentWindow(), new NoOpRunnable(this));
	}
}
