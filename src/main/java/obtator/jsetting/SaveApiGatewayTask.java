/*
 * Writes both ports to the IB_GATEWAY section of the file from getFilePath in a single load and
 * save pass.
 */
package obtator.jsetting;

/**
 * Stores the local API and gateway ports.
 */
class SaveApiGatewayTask implements Runnable {

	private final String api;
	private final String gateway;

	SaveApiGatewayTask(String api, String gateway) {
		this.api = api;
		this.gateway = gateway;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		// A file that cannot be loaded leaves both ports unsaved.
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		iniFile.setValue(JtsIniSettings.IB_GATEWAY, JtsIniSettings.LOCAL_API_PORT, api);
		iniFile.setValue(JtsIniSettings.IB_GATEWAY, JtsIniSettings.LOCAL_SERVER_PORT, gateway);
		JtsIniSettings.save(iniFile, fileName);
	}
}
