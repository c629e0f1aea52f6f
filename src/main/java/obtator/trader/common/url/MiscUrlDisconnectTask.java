/*
 * Ends one session of a UrlConnection: it disconnects with DISCONNECT_BY_DESIGN, then hands a
 * MessageHeader for the same session to handleHeader. The session id is fixed when the task is
 * made, not read when it runs.
 */
package obtator.trader.common.url;

import obtator.jconnection.DisconnectReason;
import obtator.jconnection.MessageHeader;

/**
 * Ends the session of the misc-URLs connection: drops the socket and stops its listener and
 * dispatcher.
 */
final class MiscUrlDisconnectTask implements Runnable {
	final UrlConnection connection;
	final int sessionId;

	MiscUrlDisconnectTask(UrlConnection connection, int sessionId) {
		this.connection = connection;
		this.sessionId = sessionId;
	}

	@Override
	public void run() {
		this.connection.disconnect(this.sessionId, DisconnectReason.DISCONNECT_BY_DESIGN);
		this.connection.handleHeader(new MessageHeader(this.sessionId, false));
	}
}
