/*
 * Rebuilds the semicolon-separated UserNameToDirectory list of the LOGON section so that the
 * user's digest maps to hostName, with the new pair written last. Each entry's digest is its text
 * before the first comma, trimmed. Matching entries and blank entries are dropped, and all others
 * are copied in their stored order without a trailing separator after the last.
 */
package obtator.jsetting;

import java.util.concurrent.atomic.AtomicBoolean;

import obtator.jauthentication.ByteUtil;

/**
 * Stores "digest,directory" for the user in Logon/UserNameToDirectory. The user's stored entry is
 * replaced when there is one, and so is an entry under the older hash.
 */
class SaveUsernameDirectoryTask implements Runnable {

	private final boolean needsSave;
	private final String usernameDigest;
	private final AtomicBoolean needsInitialSave;
	private final String username;
	private final String hostName;

	SaveUsernameDirectoryTask(boolean needsSave, String usernameDigest, AtomicBoolean needsInitialSave,
			String username, String hostName) {
		this.needsSave = needsSave;
		this.usernameDigest = usernameDigest;
		this.needsInitialSave = needsInitialSave;
		this.username = username;
		this.hostName = hostName;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		// The older hash is computed only while needsInitialSave is set; the flag is read here and
		// not changed.
		String oldHash = needsInitialSave.get() ? ByteUtil.hash(username) : null;
		String stored = iniFile.getValue(JtsIniSettings.LOGON, JtsIniSettings.USER_NAME_TO_DIRECTORY);
		StringBuilder entries = new StringBuilder();
		for (String entry : stored == null ? new String[0] : stored.split(JtsIniSettings.SEMICOLON)) {
			String digest = entry.split(JtsIniSettings.COMMA, 2)[0].trim();
			// Evaluates as (needsSave and the digest matches) or the digest matches oldHash, and a
			// null oldHash never matches. Example: stored "a1,d1;b2,d2", digest "b2", needsSave
			// true and hostName "d3" give "a1,d1;b2,d3".
			boolean replaced = needsSave && digest.equals(usernameDigest) || digest.equals(oldHash);
			if (!replaced && !entry.isBlank()) {
				entries.append(entry).append(JtsIniSettings.SEMICOLON);
			}
		}
		entries.append(usernameDigest).append(JtsIniSettings.COMMA).append(hostName);
		iniFile.setValue(JtsIniSettings.LOGON, JtsIniSettings.USER_NAME_TO_DIRECTORY, entries.toString());
		JtsIniSettings.save(iniFile, fileName);
	}
}
