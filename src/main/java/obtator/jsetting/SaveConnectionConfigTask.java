/*
 * Copies every key and value from ConnectionConfig.getValues into Communication, overwriting keys
 * of the same name, in one load and save of the settings file.
 */
package obtator.jsetting;

import java.util.Map;

import obtator.jclient.ConnectionConfig;

/**
 * Stores the values of a connection configuration in section Communication.
 */
class SaveConnectionConfigTask implements Runnable {

	private final ConnectionConfig connectionConfig;

	SaveConnectionConfigTask(ConnectionConfig connectionConfig) {
		this.connectionConfig = connectionConfig;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		// Keys absent from the map get no setValue call, and an empty map makes no change before
		// the save.
		for (Map.Entry<String, String> entry : connectionConfig.getValues().entrySet()) {
			iniFile.setValue(JtsIniSettings.COMMUNICATION, entry.getKey(), entry.getValue());
		}
		JtsIniSettings.save(iniFile, fileName);
	}
}
