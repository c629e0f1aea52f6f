/*
 * Passes ByteUtil.encrypt of the entries to setSingleValue under Logon/BEE_ENTRIES. A null entry
 * text is not encrypted and is passed on as null.
 */
package obtator.jsetting;

import obtator.jauthentication.ByteUtil;

/**
 * Stores the BEE users encrypted; null removes them.
 */
class SaveBeeEntriesTask implements Runnable {

	private final String beeEntries;

	SaveBeeEntriesTask(String beeEntries) {
		this.beeEntries = beeEntries;
	}

	@Override
	public void run() {
		JtsIniSettings.setSingleValue(JtsIniSettings.LOGON, JtsIniSettings.BEE_ENTRIES,
				beeEntries == null ? null : ByteUtil.encrypt(beeEntries));
	}
}
