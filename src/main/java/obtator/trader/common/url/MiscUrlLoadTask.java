/*
 * Runnable that opens the URL for the given message text through MiscUrls.openUrlFor, with the
 * flag false and the given parent component, then resets the shared MiscUrls connection.
 */
package obtator.trader.common.url;

import java.awt.Component;

class MiscUrlLoadTask implements Runnable {
	final String messageText;
	final Component parentComponent;
	final MiscUrls owner;

	MiscUrlLoadTask(MiscUrls owner, String messageText, Component parentComponent) {
		this.owner = owner;
		this.messageText = messageText;
		this.parentComponent = parentComponent;
	}

	@Override
	public void run() {
		MiscUrls.openUrlFor(this.owner, this.messageText, false, this.parentComponent);
		MiscUrls.resetConnection();
	}
}
