/*
 * Parses a settings text into DemoUser entries sorted by ascending priority, once, in the
 * constructor; get, count and getEntries then only read that list. The text has comma-separated
 * entries of the form type=attr:value/attr:value, where prio sets an integer and name sets a UTF-8
 * URL-decoded display name. For example "b=prio:2/name:Ann%20Lee, a=prio:1" gives a/1/"" then
 * b/2/"Ann Lee".
 */
package obtator.trader.common.url;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.AppSettings;

public class AdditionalDemoUsers {
	private static final String prioAttribute = "prio";
	private static final String nameAttribute = "name";
	private static final String entrySeparator = ",";
	private static final String keyValueSeparator = "=";
	private static final String pathSeparator = "/";
	private static final String hostSeparator = ":";
	private static final Logger logger = LogManager.getLogger(AdditionalDemoUsers.class);
	private final List<DemoUser> entries;
	static final String additionalDemoUsersKey = "additionalDemoUsers";

	private List<DemoUser> parseEntries(String msgTxt) {
		if (AppSettings.isEmpty(msgTxt)) {
			return Collections.emptyList();
		}

		List<DemoUser> result = new ArrayList<>();
		for (String tkLevelOne : msgTxt.split(entrySeparator)) {
			String[] tkLevelOneSplits = tkLevelOne.trim().split(keyValueSeparator);
			// One malformed entry, such as "a" or "a=b=c", discards every entry and yields an
			// empty list, not a partial one.
			if (tkLevelOneSplits.length != 2) {
				logger.info("BEEDemoTypes: error parsing tkLevelOne={}, msgTxt={}", tkLevelOne, msgTxt);
				return Collections.emptyList();
			}
			String type = tkLevelOneSplits[0].trim();
			String[] tkLevelOneValues = tkLevelOneSplits[1].trim().split(pathSeparator);
			// These defaults are kept when an attribute is absent or its value fails to parse:
			// priority -1 and an empty name.
			int prior = -1;
			String name = "";
			for (String typeLevelTwo : tkLevelOneValues) {
				String[] tkLevelTwoSplits = typeLevelTwo.trim().split(hostSeparator);
				String attribute = tkLevelTwoSplits[0].trim();
				String value = tkLevelTwoSplits.length > 1 ? tkLevelTwoSplits[1].trim() : "";
				try {
					if (prioAttribute.equals(attribute)) {
						prior = Integer.parseInt(value);
					} else if (nameAttribute.equals(attribute)) {
						name = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
					} else {
						logger.info("BEEDemoTypes: unknown attribute = {}, msgTxt={}", attribute, msgTxt);
					}
				} catch (Exception e) {
					// A bad prio number or a decode error is logged, and only that attribute keeps
					// its default; the entry is still added.
					logger.info("Exception in BEEDemoTypes.parseMsgTxt(): " + e.toString(), e);
				}
			}
			DemoUser beeDemoType = new DemoUser(type, prior, name);
			result.add(beeDemoType);
		}

		// Entries with equal priority keep their parsed order, since Collections.sort is stable.
		Collections.sort(result, AdditionalDemoUsers::compareByPriority);
		return result;
	}

	private static int compareByPriority(DemoUser one, DemoUser two) {
		return DemoUser.getPriority(one) - DemoUser.getPriority(two);
	}

	public DemoUser[] getEntries() {
		// Returns a fresh array; in nonzero download mode an empty list gives null instead of an
		// empty array.
		if (UrlSource.getDownloadMode() == 0 || !this.entries.isEmpty()) {
			return this.entries.toArray(new DemoUser[this.entries.size()]);
		}
		return null;
	}

	public DemoUser get(int n) {
		return this.entries.get(n);
	}

	public int count() {
		return this.entries.size();
	}

	public AdditionalDemoUsers(String msgTxt) {
		this.entries = this.parseEntries(msgTxt);
	}
}
