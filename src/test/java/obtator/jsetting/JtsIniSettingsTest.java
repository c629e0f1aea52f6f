/*
 * Exercises the ini settings against a file in a temporary directory: case-insensitive reading of
 * sections and keys, defaults for missing data, and background saves. It also covers the per-day
 * SSL record, user tokens, per-user directories, override properties and tracking of the original
 * file. Each test first points the settings at its own directory and writes the file with CRLF
 * lines; where saves run in the background, it waits for them before reading back. Static state is
 * reset after each test.
 */
package obtator.jsetting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jauthentication.Account;
import obtator.jconnection.ConnectionSettings;
import obtator.jutils.AppSettings;
import obtator.jutils.ServerTimeClock;

class JtsIniSettingsTest {

	@TempDir
	Path dir;

	/**
	 * Path of the ini file inside the temporary directory, set before each test.
	 */
	private Path ini;

	@BeforeEach
	void useTempDir() {
		// Must run before any settings call, so getFilePath resolves inside this test's directory.
		SettingsHolder.setDir(dir.toString());
		ini = dir.resolve(JtsIniSettings.JTS_INI);
	}

	@AfterEach
	void reset() {
		// Zero clears the fixed time set by the SSL test.
		ServerTimeClock.setFixedTime(0);
		// An empty set does not replace the loaded one, so overrides are switched off instead.
		JtsIniSettings.setRoutingEnabled(true);
	}

	/**
	 * Lines are joined with CRLF, and the last line has no line break.
	 */
	private void write(String... lines) throws IOException {
		Files.write(ini, String.join("\r\n", lines).getBytes());
	}

	/**
	 * Queues a count-down behind the saves started earlier and waits up to ten seconds for it; the
	 * test relies on the earlier tasks having finished by then.
	 */
	private static void awaitBackgroundSaves() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AppSettings.runAsync(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	@Test
	void readsSectionsAndKeysIgnoringCase() throws IOException {
		// Spaces around the equals sign are trimmed and only the first one splits, so Peer reads
		// "a=b".
		write("[Logon]", "colorPalletName=light", "tradingMode = p", "UseSSL=1", "", "[Communication]", "Peer=a=b");

		JtsIniSettings settings = new JtsIniSettings();
		assertTrue(settings.loadFile(JtsIniSettings.getFilePath()));
		assertEquals("p", settings.getValue("LOGON", "TRADINGMODE"));
		assertEquals("a=b", settings.getValue("communication", "peer"));
		assertTrue(settings.getBooleanValue("Logon", "usessl"));
		assertEquals("light", JtsIniSettings.getColorPalletName(JtsIniSettings.getFilePath()));
		assertEquals("p", JtsIniSettings.getTradingMode(JtsIniSettings.getFilePath()));
		assertEquals("a=b", JtsIniSettings.getPeer());
	}

	@Test
	void missingFileAndUnknownKeysGiveDefaults() throws IOException {
		JtsIniSettings missing = new JtsIniSettings();
		// With no file, loading reports false and the static getters fall back to their defaults.
		assertFalse(missing.loadFile(JtsIniSettings.getFilePath()));
		assertEquals("dark", JtsIniSettings.getColorPalletName(JtsIniSettings.getFilePath()));
		assertEquals(7, JtsIniSettings.getSingleIntValue("Logon", "x", 7));
		// An unknown long setting reads as -1.
		assertEquals(-1L, missing.getLongSetting("x"));

		write("[Logon]", "MainWindow.Width=abc");
		JtsIniSettings settings = new JtsIniSettings();
		settings.loadFile(JtsIniSettings.getFilePath());
		assertEquals("d", settings.getValueOrDefault("Logon", "unknown", "d"));
		// A value that is not a number falls back to the given default of 5.
		assertEquals(5, settings.getIntValue("Logon", JtsIniSettings.MAIN_WINDOW_WIDTH, 5));
		assertTrue(settings.getBooleanValueOrDefault("Nowhere", "x", true));
		assertEquals("", JtsIniSettings.getPeer());
		assertTrue(settings.isCtciAutoEncrypt());
		// The second proxy entry defaults to "0".
		assertEquals("0", settings.getProxyEntries()[1].getValue());
	}

	@Test
	void backgroundSaveReachesTheFile() throws Exception {
		write("[Logon]", "UseSSL=true");

		// These three calls save in the background; the file is read only after the wait below.
		JtsIniSettings.saveTradingMode(JtsIniSettings.getFilePath(), "l");
		JtsIniSettings.setAutoRestartFor("joe", true);
		new JtsIniSettings().saveProxySettings("cookbook-host", false, 8080, false, "proxy");
		awaitBackgroundSaves();

		String text = Files.readString(ini);
		assertTrue(text.contains("tradingMode=l\r\n"), text);
		// Per-user values go into a section named after the user.
		assertTrue(text.contains("[u:joe]\r\n"), text);
		JtsIniSettings reread = new JtsIniSettings();
		// Saving other keys keeps the existing UseSSL entry.
		assertEquals("true", JtsIniSettings.getSingleValue("Logon", "UseSSL", null));
		assertEquals("l", JtsIniSettings.getTradingMode(JtsIniSettings.getFilePath()));
		assertTrue(reread.isAutoRestart("joe"));
		SettingEntry[] proxy = JtsIniSettings.getProxyEntriesFor(JtsIniSettings.getFilePath());
		assertEquals("proxy", proxy[0].getValue());
		assertEquals("8080", proxy[1].getValue());
		// Values equal to their defaults are removed rather than written.
		assertFalse(Files.readString(ini).contains(JtsIniSettings.NO_INTERNET), text);

		// Switching auto-restart off removes the key rather than writing false.
		JtsIniSettings.setAutoRestartFor("joe", false);
		awaitBackgroundSaves();
		assertFalse(new JtsIniSettings().isAutoRestart("joe"));
		assertFalse(Files.readString(ini).contains("AutoRestart"));
	}

	@Test
	void sslSupportIsTrustedForOneDay() throws Exception {
		Calendar checked = Calendar.getInstance();
		checked.set(2026, Calendar.MARCH, 5, 12, 0, 0);
		// The host is compared ignoring case, so HOST matches only the second record.
		write("[Logon]", "SupportsSSL=other:1,20260305,false,false;host:4001,20260305,true,true");
		ConnectionSettings endpoint = new ConnectionSettings("HOST", 4001);

		// Thirty hours after the check falls on the next calendar day, which is still trusted.
		ServerTimeClock.setFixedTime(checked.getTimeInMillis() + TimeUnit.HOURS.toMillis(30));
		assertEquals(Boolean.TRUE, JtsIniSettings.isSslSupported(endpoint));
		assertTrue(JtsIniSettings.wasSslUsed(new ConnectionSettings("host", 4001)));

		// Forty-eight hours after the check falls two days later, so the record no longer gives an
		// answer.
		ServerTimeClock.setFixedTime(checked.getTimeInMillis() + TimeUnit.HOURS.toMillis(48));
		assertNull(JtsIniSettings.isSslSupported(endpoint));

		// A new check is stored with today's date and trusted again; the other record stays.
		endpoint.setSslStatus(false);
		JtsIniSettings.saveSslSupport(endpoint);
		awaitBackgroundSaves();
		assertEquals(Boolean.FALSE, JtsIniSettings.isSslSupported(endpoint));
		// Only the matching record is rewritten, with the fixed clock's day and the new status;
		// the other record keeps its old values.
		assertEquals("other:1,20260305,false,false;host:4001,20260307,false,true",
				JtsIniSettings.getSingleValue("Logon", "SupportsSSL", null));
	}

	@Test
	void theLastUserTokenIsRemovedFromTheFile() throws IOException {
		write("[Communication]");
		// Storing and removing a token need no background wait here.
		JtsIniSettings.setUserToken("alice", new Account(1, 0, "U123", "Individual"));
		assertEquals("U123", JtsIniSettings.getUserToken("alice").encode());
		JtsIniSettings.removeUserToken("alice");
		assertNull(JtsIniSettings.getUserToken("alice"));
	}

	@Test
	void usernameDirectoriesAreKeptByDigest() throws Exception {
		write("[Logon]");

		// The username is stored as a digest, so the file never contains it, and lookup ignores
		// case.
		JtsIniSettings.saveUsernameDirectory("Joe", "dirA");
		awaitBackgroundSaves();
		assertEquals("dirA", JtsIniSettings.getUsernameDirectory("joe"));
		assertFalse(Files.readString(ini).contains("Joe"));

		// Saving again for the same user replaces the directory, and another user gets its own
		// entry.
		JtsIniSettings.saveUsernameDirectory("joe", "dirB");
		JtsIniSettings.saveUsernameDirectory("ann", "dirC");
		awaitBackgroundSaves();
		assertEquals("dirB", JtsIniSettings.getUsernameDirectory("joe"));
		assertEquals("dirC", JtsIniSettings.getUsernameDirectory("ann"));
		assertNull(JtsIniSettings.getUsernameDirectory("bob"));
	}

	@Test
	void overridesApplyOnlyWhereTheFileHasNoValue() throws IOException {
		write("[Communication]", "Peer=file");
		Properties props = new Properties();
		// Override keys are the section and the key joined by a dot, matched ignoring case; the
		// Other entry below is not applied.
		props.setProperty("communication.peer", "override");
		props.setProperty("Communication.Region", "eu");
		props.setProperty("other.key", "ignored");
		JtsIniSettings.loadRoutingProperties(props);
		JtsIniSettings.setRoutingEnabled(false);

		JtsIniSettings settings = new JtsIniSettings();
		settings.loadFile(JtsIniSettings.getFilePath());
		// The file's value wins over the override.
		assertEquals("file", settings.getValue("Communication", "Peer"));
		// A key missing from the file is filled from the overrides.
		assertEquals("eu", settings.getValue("Communication", "Region"));
		assertNull(settings.getValue("Other", "key"));
		// getCombinedValue joins the file value and the override with a bar.
		assertEquals("file|override", settings.getCombinedValue("Communication", "Peer"));
		// QA values stay hidden while QA is not enabled.
		settings.setValue("qa", "x", "1");
		assertNull(settings.getValue("QA", "x"));
	}

	@Test
	void originalFileIsTrackedAcrossDirectories() throws IOException {
		write("[Logon]");
		// Storing the current name when nothing has moved reports no change.
		JtsIniSettings.storeOriginalFileName();
		assertFalse(JtsIniSettings.isOriginalFileChanged());

		// Pointing at another directory changes the current path, while the second store keeps the
		// first name, so the change is reported.
		SettingsHolder.setDir(dir.resolve("other").toString());
		JtsIniSettings.storeOriginalFileName();
		assertEquals(ini.toString(), JtsIniSettings.getOriginalFileName());
		assertTrue(JtsIniSettings.isOriginalFileChanged());
	}
}
