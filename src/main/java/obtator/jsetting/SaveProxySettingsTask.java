/*
 * Reloads the caller's JtsIniSettings and writes three Communication entries through setIfChanged,
 * each against its own default (EMPTY, ZERO or FALSE_FLAG), then saves.
 */
package obtator.jsetting;

/**
 * Stores the proxy: the cookbook host or the custom one, the port and the no-internet flag. Defaults are not stored.
 */
class SaveProxySettingsTask implements Runnable {

	private final JtsIniSettings iniFile;
	private final String key;
	private final boolean useProxyCookbook;
	private final int port;
	private final boolean noInternet;
	private final String customHost;

	SaveProxySettingsTask(JtsIniSettings iniFile, String key, boolean useProxyCookbook, int port, boolean noInternet, String customHost) {
		this.iniFile = iniFile;
		this.key = key;
		this.useProxyCookbook = useProxyCookbook;
		this.port = port;
		this.noInternet = noInternet;
		this.customHost = customHost;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		// With useProxyCookbook set, key is stored as the host and customHost is ignored.
		// Otherwise customHost is stored and key is ignored.
		String host = useProxyCookbook ? key : customHost;
		JtsIniSettings.setIfChanged(iniFile, JtsIniSettings.COMMUNICATION, JtsIniSettings.HTTP_PROXY_HOST, host, JtsIniSettings.EMPTY);
		// The port and the no-internet flag are written the same way whichever host was chosen.
		JtsIniSettings.setIfChanged(iniFile, JtsIniSettings.COMMUNICATION, JtsIniSettings.HTTP_PROXY_PORT, port, JtsIniSettings.ZERO);
		JtsIniSettings.setIfChanged(iniFile, JtsIniSettings.COMMUNICATION, JtsIniSettings.NO_INTERNET, noInternet, JtsIniSettings.FALSE_FLAG);
		JtsIniSettings.save(iniFile, fileName);
	}
}
