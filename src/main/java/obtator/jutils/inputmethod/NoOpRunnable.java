/*
 * Runnable with an empty run, given by CancelActionListener as its follow-up.
 */
package obtator.jutils.inputmethod;

class NoOpRunnable implements Runnable
{
	final CancelActionListener owner;

	NoOpRunnable(final CancelActionListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{ }

}
