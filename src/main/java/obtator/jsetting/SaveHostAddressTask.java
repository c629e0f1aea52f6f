/*
 * Reloads the caller's JtsIniSettings from getFilePath, sets Communication/PEER to the given
 * address and saves. A failed load skips both steps.
 */
package obtator.jsetting;

/**
 * Stores the peer address.
 */
class SaveHostAddressTask implements Runnable {

	private final JtsIniSettings iniFile;
	private final String ipv4;

	SaveHostAddressTask(JtsIniSettings iniFile, String ipv4) {
		this.iniFile = iniFile;
		this.ipv4 = ipv4;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		iniFile.setValue(JtsIniSettings.COMMUNICATION, JtsIniSettings.PEER, ipv4);
		JtsIniSettings.save(iniFile, fileName);
	}
}
