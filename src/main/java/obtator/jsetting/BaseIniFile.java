/*
 * Holds the token positions of a SupportsSSL record and rewrites the ';'-joined list of such
 * records, dropping blank entries as it rebuilds it.
 */
package obtator.jsetting;

import java.util.function.UnaryOperator;

import obtator.jutils.AppSettings;

/**
 * Shared definitions of the settings file.
 */
public class BaseIniFile {

	/**
	 * The fields of a SupportsSSL record after its endpoint key: "host:port,yyyyMMdd,available,lastUsed".
	 */
	public enum SupportsSslToken {
		SSL_RECORD_LAST_CHECKED,
		SSL_RECORD_AVAILABILITY,
		SSL_RECORD_LAST_USED;

		public static int tokenIndex(SupportsSslToken token) {
			// The endpoint key is token 0, so LAST_CHECKED is 1, AVAILABILITY 2 and LAST_USED 3.
			return token.ordinal() + 1;
		}
	}

	/**
	 * Replaces the first ';'-separated record that contains the key (the one isSslSupported reads)
	 * with what update makes of it. Without such a record, update gets null and a non-null result
	 * is appended. Returns null when no record is left.
	 */
	static String updateSslRecord(String records, String key, UnaryOperator<String> update) {
		StringBuilder result = new StringBuilder();
		boolean found = false;
		for (String record : records == null ? new String[0] : records.split(";")) {
			// Example: records "a:1,x;b:2,y", key "b:2", and update returning "b:2,z". The second
			// record matches, and the result is "a:1,x;b:2,z".
			if (!found && record.indexOf(key) >= 0) {
				found = true;
				record = update.apply(record);
			}
			append(result, record);
		}
		if (!found) {
			append(result, update.apply(null));
		}
		return result.length() == 0 ? null : result.toString();
	}

	private static void append(StringBuilder records, String record) {
		// Skipping blanks before the separator is added keeps entries such as ";;" out of the
		// list.
		if (AppSettings.isBlank(record)) {
			return;
		}
		if (records.length() > 0) {
			records.append(';');
		}
		records.append(record);
	}
}
