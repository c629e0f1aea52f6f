/*
 * Connects a UrlConnection; an IOException is logged at info level with the endpoint and passed on
 * to UrlConnection.handleConnectFailed, while any other exception leaves run.
 */
package obtator.trader.common.url;

import java.io.IOException;

/**
 * Connects the misc-URLs connection, which sends the request; a server that cannot be reached
 * ends the request.
 */
final class MiscUrlRequestTask implements Runnable {
	final UrlConnection connection;

	MiscUrlRequestTask(UrlConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			this.connection.connect();
		} catch (IOException e) {
			// Logging e.toString keeps the line to the exception's type and message, without a
			// stack trace.
			MiscUrls.getLogger().info("Misc URLs server {} not reached: {}", this.connection.getEndpoint(), e.toString());
			UrlConnection.handleConnectFailed(this.connection);
		}
	}
}
