/*
 * Sets the order-routing host and port in IB_GATEWAY, saves, and logs an info line only when save
 * reports success.
 */
package obtator.jsetting;

/**
 * Stores the host and port orders are routed to.
 */
class SaveGatewayFixEndPointTask implements Runnable {

	private final String host;
	private final int port;

	SaveGatewayFixEndPointTask(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		iniFile.setValue(JtsIniSettings.IB_GATEWAY, JtsIniSettings.REMOTE_HOST_ORDER_ROUTING, host);
		// The port goes through setIntValue and the host through setValue, both before the one
		// save.
		iniFile.setIntValue(JtsIniSettings.IB_GATEWAY, JtsIniSettings.REMOTE_PORT_ORDER_ROUTING, port);
		// A failed save is not logged here.
		if (JtsIniSettings.save(iniFile, fileName)) {
			JtsIniSettings.getLog().info("BaseIniFile.saveGatewayFixEndPoint() [host={},port={}] saved.", host, port);
		}
	}
}
