/*
 * Uses the endpoint's host name as the key in section COOKBOOK and the given address as its value,
 * so saving again for the same host writes the same key.
 */
package obtator.jsetting;

import obtator.jconnection.ConnectionSettings;

/**
 * Stores the address the endpoint's host was reached at, keyed by host name.
 */
class SaveCookbookHostTask implements Runnable {

	private final ConnectionSettings endpoint;
	private final String remoteIPAddress;

	SaveCookbookHostTask(ConnectionSettings endpoint, String remoteIPAddress) {
		this.endpoint = endpoint;
		this.remoteIPAddress = remoteIPAddress;
	}

	@Override
	public void run() {
		JtsIniSettings.setSingleValue(JtsIniSettings.COOKBOOK, endpoint.getHostName(), remoteIPAddress);
	}
}
