/*
 * Builds a fresh SupportsSSL record for one connection and writes it into the LOGON section in
 * place of that key's record. The record holds the key, today's server date, the current SSL
 * status and the previous last-used flag, joined by commas.
 */
package obtator.jsetting;

import obtator.jconnection.ConnectionSettings;
import obtator.jutils.ServerTimeClock;

/**
 * Stores whether the endpoint supports SSL, checked today, keeping its last-used field.
 */
class SaveSslSupportTask implements Runnable {

	private final ConnectionSettings connection;

	SaveSslSupportTask(ConnectionSettings connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		// Read before the file is loaded and rewritten, so the new record carries over the
		// last-used flag that was stored before.
		boolean lastUsed = JtsIniSettings.wasSslUsed(connection);
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		String key = connection.getKey();
		String record = key + JtsIniSettings.COMMA + new ServerTimeClock().formatDate() + JtsIniSettings.COMMA
				+ connection.getSslStatus() + JtsIniSettings.COMMA + lastUsed;
		// The update function ignores the old record and always returns the record built above.
		iniFile.setValue(JtsIniSettings.LOGON, JtsIniSettings.SUPPORTS_SSL, BaseIniFile.updateSslRecord(
				iniFile.getValue(JtsIniSettings.LOGON, JtsIniSettings.SUPPORTS_SSL), key, old -> record));
		JtsIniSettings.save(iniFile, fileName);
	}
}
