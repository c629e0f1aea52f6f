/*
 * An empty continuation that holds a reference to its owning ConfirmRunnable; running it does
 * nothing.
 */
package obtator.jutils.inputmethod;

/**
 * Continuation for closeWindowsOfThen after the read-only choice: the pane value already tells the
 * caller, so nothing more needs to happen once the windows close.
 */
class CloseConfirmRunnable implements Runnable
{
	final ConfirmRunnable owner;

	CloseConfirmRunnable(final ConfirmRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{ }

}
