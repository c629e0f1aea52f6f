/*
 * Runnable that stores 1999 as the owning pane's value, then calls AuthDialogs.closeWindowsOfThen
 * on the auth parent window with a CloseConfirmRunnable.
 */
package obtator.jutils.inputmethod;

import obtator.jauthentication.AuthDialogs;

class ConfirmRunnable implements Runnable
{
	final LoginOptionPaneUI owner;

	ConfirmRunnable(final LoginOptionPaneUI owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		LoginOptionPaneUI.getOptionPane(owner).setValue(1999);
		AuthDialogs.closeWindowsOfThen(AuthDialogs.getAuthParentWindow(), new CloseConfirmRunnable(this));
	}
}
