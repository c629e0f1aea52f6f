/*
 * Rewrites only the last-used token of one endpoint's SupportsSSL record in the LOGON section. The
 * rest of that record and other endpoints' records are left as they are.
 */
package obtator.jsetting;

import java.util.ArrayList;
import java.util.List;

import obtator.jconnection.ConnectionSettings;
import obtator.jutils.AppSettings;

/**
 * Records in the endpoint's SupportsSSL record whether SSL was used. An endpoint without a record
 * is left out.
 */
class SaveSslUsageTask implements Runnable {

	private final ConnectionSettings endpoint;

	SaveSslUsageTask(ConnectionSettings endpoint) {
		this.endpoint = endpoint;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		String records = iniFile.getValue(JtsIniSettings.LOGON, JtsIniSettings.SUPPORTS_SSL);
		iniFile.setValue(JtsIniSettings.LOGON, JtsIniSettings.SUPPORTS_SSL,
				BaseIniFile.updateSslRecord(records, endpoint.getKey(), this::withLastUsed));
		JtsIniSettings.save(iniFile, fileName);
	}

	/**
	 * Splits the record on commas and appends the flag when the record ends just before the
	 * last-used position, or overwrites the token when it is present. A shorter record is rejoined
	 * without the flag. A null SSL status counts as false.
	 */
	private String withLastUsed(String record) {
		if (record == null) {
			return null;
		}
		// Copied into an ArrayList so add and set work whatever kind of list split returns.
		List<String> tokens = new ArrayList<>(AppSettings.split(record, JtsIniSettings.COMMA));
		int index = BaseIniFile.SupportsSslToken.tokenIndex(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_USED);
		String used = String.valueOf(Boolean.TRUE.equals(endpoint.getSslStatus()));
		if (tokens.size() == index) {
			tokens.add(used);
		} else if (tokens.size() > index) {
			tokens.set(index, used);
		}
		return String.join(JtsIniSettings.COMMA, tokens);
	}
}
