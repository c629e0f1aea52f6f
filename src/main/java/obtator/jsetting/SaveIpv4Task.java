/*
 * Hands Communication and the key "IPv4", defined only in this class, to setSingleValue along with
 * the address.
 */
package obtator.jsetting;

/**
 * Stores the IPv4 address of the login server.
 */
class SaveIpv4Task implements Runnable {

	private static final String IPV4 = "IPv4";

	private final String ipv4;

	SaveIpv4Task(String ipv4) {
		this.ipv4 = ipv4;
	}

	@Override
	public void run() {
		JtsIniSettings.setSingleValue(JtsIniSettings.COMMUNICATION, IPV4, ipv4);
	}
}
