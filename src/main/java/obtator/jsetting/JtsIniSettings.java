/*
 * Keeps an INI-style settings file in memory as a hashtable of sections keyed by lower-cased
 * section name. readFile parses the file under a shared file lock and saveToFile rewrites it under
 * an exclusive lock, with both serialized on the class monitor inside this JVM. Lookups check the
 * loaded section first, then routing override properties installed by loadRoutingProperties, and
 * finally hide QA keys unless QA is enabled. Static helpers build a fresh instance, load the file
 * at getFilePath(), read or change one value and save, and most writers hand that work to tasks
 * run through runInBackground. Many branches depend on the static settingsLoaded flag returned by
 * isTestMode(), which the static initializer sets to true.
 */
package obtator.jsetting;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLockInterruptionException;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.autoupdate.UpdateChannel;
import obtator.feature.configupload.ConfigUpload;
import obtator.iserver.ServerContext;
import obtator.jauthentication.Account;
import obtator.jauthentication.ByteUtil;
import obtator.jclient.ConnectionConfig;
import obtator.jclient.context.IApplicationContext;
import obtator.jclient.login.AcceptedTimeZone;
import obtator.jclient.login.LoginUtil;
import obtator.jconnection.ApiPortInfo;
import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.ConnectionSettings;
import obtator.jconnection.EndpointComparer;
import obtator.jconnection.SocketSource;
import obtator.jutils.AppSettings;
import obtator.jutils.CollectionUtils;
import obtator.jutils.ConfigSection;
import obtator.jutils.FileUtils;
import obtator.jutils.HeaderEntry;
import obtator.jutils.NamedThread;
import obtator.jutils.ServerTimeClock;
import obtator.trader.common.url.UrlSettings;
import obtator.trader.common.url.WebRegionMgr;

/**
 * Each instance holds the sections of one loaded file. Because put lower-cases every key and
 * getSection lower-cases every lookup, section names are matched without regard to case.
 */
public class JtsIniSettings extends Hashtable<String, ConfigSection> {
	
	private static final Logger LOG = LogManager.getLogger(JtsIniSettings.class);

	/**
	 * Text looked for in the message of a FileNotFoundException raised by saveToFile, where a
	 * match switches to saveToFileFallback. The check is indexOf > 0, so the text must come after
	 * at least one other character of the message.
	 */
	private static final String MAPPED_SECTION_ERROR = "(The requested operation cannot be performed on a file with a user-mapped section open)";

	public static final String JTS_INI = "jts.ini";
	public static final String MAIN_WINDOW_WIDTH = "MainWindow.Width";
	public static final String MAIN_WINDOW_HEIGHT = "MainWindow.Height";
	/**
	 * Section used by getLongSetting and removeSettingFromFile for generic keyed values.
	 */
	static final String SETTINGS = "settings";
	/**
	 * getIbisKey prepends this to the keys listed in IBIS_KEYS when the application mode is IBIS,
	 * so colorPalletName is stored as v_colorPalletName.
	 */
	private static final String V_PREFIX = "v_";
	public static final String LOGON = "Logon";
	public static final String RESTART = "Restart";
	public static final String OK = "OK";
	public static final String FAILED = "FAILED";
	public static final String USE_REMOTE_SETTINGS = "useRemoteSettings";
	public static final String S3_STORE = "s3store";
	static final String COLOR_PALLET_NAME = "colorPalletName";
	static final String TRADING_MODE = "tradingMode";
	public static final String USE_SSL = "UseSSL";
	public static final String LOCALE = "Locale";
	private static final String OS_TITLEBAR = "os_titlebar";
	private static final String  NO_BLADE_ACCOUNT = "no_blade_account";

	public static final String HTTP_PROXY_HOST = "HttpProxyHost";
	public static final String HTTP_PROXY_PORT = "HttpProxyPort";
	public static final String NO_INTERNET = "NoInternet";
	private static final String DISPLAYED_PROXY_MSG = "displayedproxymsg";
	public static final String MENU_FONT = "menuFont";
	public static final String TIME_ZONE = "TimeZone";
	public static final String LAST_DEMO_LOGON = "LastDemoLogon";
	public static final String INTERNAL_ACK = "internalAck";
	public static final String LAST_WARNING = "LastWarning";
	public static final String INDIVIDUAL = "Individual";
	public static final String REJECTED_TIME_ZONES = "RejectedTimeZones";
	public static final String TEST_SECURE_CONNECT = "TestSecureConnect";
	public static final String CTCI_AUTO_ENCRYPT = "ctciAutoEncrypt";
	public static final String LIVE_TV="liveTV";
	public static final String FAKE_AUTO_RESTART="fakeAutoRestart";
	public static final String BEE_ENABLED="beeEnabled";
	public static final String BEE_ENTRIES="beeEntries";
	private static final String IBKR_BRANDING="ibkrBranding";
	private static final String PRO="pro";
	private static final String LITE="lite";
	private static final String NO_JXBROWSER = "no_jxbrowser";
	public static final String SCREEN_HEIGHT = "screenHeight";
	private static final String PHYS_DEL_DEBUG = "PhysDelDebug";
	
	private static final String ADS_DEBUG = "AdsDebug";

	public static final String DSA_AD_INFO = "dsaAdInfo";
	public static final String COMMUNICATION="Communication";
	public static final String REGION="Region";
	public static final String PEER="Peer";
	public static final String SECOND_FACTOR="2ndFactor";
	public static final String UI="UI";
	public static final String LOCAL_PORT="LocalPort";
	public static final String INTERNAL="Internal";
	public static final String MOCK_CQE="mockcqe";
	public static final String ENABLE_POSITION_LOGGING="enablePositionLogging";
	public static final String DEBUG="Debug";
	public static final String NS_MSG_DEBUG="NsMsgDebug";
	public static final String SERVICE_DEBUG="ServiceDebug";
	public static final String OUT_OF_BAND_DEBUG="OutOfBandDebug";
	public static final String SSO_DEBUG="ssoDebug";
	public static final String BETA="beta";
	public static final String QA="qa";
	public static final String QA_PREFIX="qa_";
	public static final String UI_BINDING="uibinding";
	public static final String ON_DEMAND_SSL="OnDemandSSL";
	public static final String SETTINGS_DIR="SettingsDir";
	public static final String COLOR_PALLET_NAME_CAP="ColorPalletName";
	public static final String CHECK_VERSION="CheckVersion";
	public static final String SUPPRESS_UPGRADE="suppress_upgrade";
	public static final String STEPS="Steps";
	public static final String LANGUAGE="language";
	public static final String CHECK_DESTROYED_EC="checkDestroyedEC";
	public static final String AUTH_TIMEOUT="auth_timeout";
	public static final String DISABLE_SSL_CUSTOM_TRUST_MANAGER="disableSSLCustomTrustManager";
	public static final String DEBUG_CLOUD="debugCloud";
	public static final String FONT_SIZE="FontSize";
	public static final String MAX_USER="maxUser";
	public static final String DEMO="demo";
	public static final String GDPR_QUESTION="GDPRQuestion";
	public static final String PASS_RESET="passReset";
	public static final String USE_COOKBOOK="useCookbook";
	public static final String COOKBOOK="cookbook";
	public static final String LAN="lan";
	public static final String IB_GATEWAY="IBGateway";
	public static final String REMOTE_HOST_ORDER_ROUTING="RemoteHostOrderRouting";
	public static final String REMOTE_PORT_ORDER_ROUTING="RemotePortOrderRouting";
	public static final String LOCAL_SERVER_PORT="LocalServerPort";
	public static final String LOCAL_API_PORT="LocalApiPort";
	public static final String WRITE_DEBUG="WriteDebug";
	public static final String TRUSTED_IPS="TrustedIPs";
	public static final String API_ONLY="ApiOnly";
	public static final String SSO_INTERNAL_URL="SsoInternalUrl";
	public static final String SSO_REGION_DAM_HOST="SsoRegionDamHost";
	public static final String QA_WEB_API_URL="QaWebApiUrl";
	public static final String JX_DISABLE_SECURITY="JxDisableSecurity";
	public static final String ADV_SEARCH_OVERRIDE="AdvSearchOverride";
	public static final String PAPER_SUBSCRIPTION_MANAGEMENT="paperSubscriptionManagement";
	public static final String UI_LOCK_CHECK_DELAY="uiLockCheckDelay";
	public static final String UI_LOCK_START_GRACE="uiLockStartGrace";
	public static final String UI_LOCK_WINDOW_GRACE="uiLockWindowGrace";
	public static final String IGNORE_USER_BOOK="ignoreUserBook";
	public static final String UI_KEEP_ALIVE_TIMEOUT="uiKeepAliveTimeout";
	static final String SUPPORTS_SSL="SupportsSSL";

	/**
	 * Only these keys are given separate IBIS variants by getIbisKey; for any other key getIbisKey
	 * logs a warning and returns it unchanged.
	 */
	public static final String[] IBIS_KEYS = {COLOR_PALLET_NAME, OS_TITLEBAR, USE_REMOTE_SETTINGS};

	public static final String LINUX_BROWSER = "linux_browser";

	public static final String WIN_BROWSER ="win_browser";

	public static final String MAC_BROWSER = "mac_browser";

	static final String AUTO_RESTART = "AutoRestart";

	public static final String PACING = "Pacing";

	public static final String ROUTING = "Routing";

	public static final String BROWSER = "browser";

	static final String NS = "ns";


	/**
	 * Single control characters that readUserTokens accepts as separators: this one splits the
	 * user name from its token inside an entry, and GROUP_SEPARATOR splits the entries.
	 */
	public static final String RECORD_SEPARATOR= new String (new char[]{'\036'});
	public static final String GROUP_SEPARATOR= new String (new char[]{'\035'});
	static final String COMMA = ",";
	static final String SEMICOLON = ";";
	static final String EMPTY = "";
	static final int ZERO = 0;
	static final boolean FALSE_FLAG = false;
	private static final String ONE = "1";
	/**
	 * The two codes getTradingMode stores under Logon/tradingMode when no value exists yet, chosen
	 * by UpdateChannel.isPro().
	 */
	public static final String LITE_CODE="l";
	public static final String PRO_CODE="p";

	public static final String MUTUAL_FUND_TESTING = "mutualFundTesting";
	private static final int ONE_INT = 1;
	/**
	 * Logon key that holds "digest,directory" pairs separated by semicolons, parsed by
	 * getUsernameDirectory.
	 */
	static final String USER_NAME_TO_DIRECTORY = "UserNameToDirectory";
	
	/**
	 * Reads the cache that cacheBooleanFlags fills after each successful save. When isTestMode()
	 * is true, the key must also map to true; cacheBooleanFlags only ever stores true, so in the
	 * shown code presence alone decides the result.
	 */
	public static boolean containsFlag(String key) {
		boolean contains = booleanFlags.containsKey(key);
        if (isNotTestMode()) {
            return contains;
        }
		return contains && booleanFlags.get(key);
	}

	/**
	 * Shared by all instances and filled only by cacheBooleanFlags. Keys from every section land
	 * in one namespace, so equal key names in different sections share one entry.
	 */
	private static final Map<String, Boolean> booleanFlags = new HashMap<>();

	/**
	 * Marks the key of each entry in each section as true. saveToFile calls it only after all
	 * sections were written and the file truncated.
	 */
	private void cacheBooleanFlags() {
		for (ConfigSection section : values()) {
			Enumeration<?> e = section.elements();
			if (isNotTestMode()) {
				if (!e.hasMoreElements()) {
					return;
				}
				booleanFlags.put(((HeaderEntry) e.nextElement()).getKey(), true);
				continue;
			}
			// Every entry of the section is recorded; the value itself is ignored, so a key
			// written as "false" is still cached as true.
			while (e.hasMoreElements()) {
				HeaderEntry entry = (HeaderEntry) e.nextElement();
				booleanFlags.put(entry.getKey(), true);
			}
		}
	}

	/**
	 * Non-Routing override values from loadRoutingProperties, keyed as upper-cased "SECTION.KEY";
	 * getOverrideValue reads them only when isOverrideAllowed allows it.
	 */
	private static Properties routingProps;
	/**
	 * Read inverted by isOverrideAllowed: while false, which is its default, non-Routing overrides
	 * apply.
	 */
	private static boolean routingEnabled;

	/**
	 * Routing-section override values, kept apart from routingProps so that a separate switch can
	 * govern them.
	 */
	private static Properties routingPropsOverride;
	/**
	 * Read inverted by isOverrideAllowed: while false, which is its default, Routing overrides
	 * apply.
	 */
	private static boolean routingOverride;

	/**
	 * The path comes from SettingsHolder, so it can change when the settings directory changes;
	 * isOriginalFileChanged compares against it.
	 */
	public static String getFilePath() {
		return SettingsHolder.getPath(JTS_INI);
	}

	/**
	 * Path of the settings file that existed when storeOriginalFileName ran. initIni sets it only
	 * while it is still null, so it keeps the first file found.
	 */
	private static String originalFileName;
	
	static {
		// isTestMode() returns this flag, so from class load onward isTestMode() is true until
		// setSettingsLoaded(false) is called.
		setSettingsLoaded(true);
		originalFileName = null;
	}

	/**
	 * When isTestMode() is true, the result is true only when an original name was stored and
	 * differs from the current path. For example, a stored /a/jts.ini against a current /b/jts.ini
	 * gives true.
	 */
	public static boolean isOriginalFileChanged() {
		String originalFileName2 = getOriginalFileName();
		boolean hasOriginal = AppSettings.isNotEmpty(originalFileName2);
		if (isNotTestMode()) {
			return hasOriginal;
		}
		if(!hasOriginal) {
			return false;
		}

		return !AppSettings.areEqual(getFilePath(), originalFileName2);
	}

	/**
	 * Remembers the settings file name if that file exists.
	 */
	public static void storeOriginalFileName(){
		try {
			String fileName = getFilePath();
			// The name is kept only when the file exists, so a first run without a settings file
			// leaves originalFileName null.
			if (new File(fileName).exists()) {
				originalFileName = fileName;
			}
		} catch (Exception e) {
			LOG.error("Error storing original file name.", e);
		}
	}

	/**
	 * Saves the locale in the Logon section of the given settings file.
	 */
	public static void writeLocale(String fileName, String locale) {
		// When the file exists but cannot be read, the method stops so that the file is not
		// rewritten with only the locale. When the file is missing, loadFile fails but the write
		// still goes ahead, and saveToFile creates a file holding only Logon/Locale.
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName) && FileUtils.exists(fileName)) {
			return;
		}
		iniFile.setValue(LOGON, LOCALE, locale);
		iniFile.saveToFile(fileName);
	}

	/**
	 * @return the remembered settings file name
	 */
	public static String getOriginalFileName(){
		return originalFileName;
	}
	
	private static void runInBackground(Runnable task){
		AppSettings.runAsync(task);
	}

	/**
	 * When isTestMode() is true, creates an empty file only if none exists. An existing file is
	 * left untouched, and a failure to create is only logged.
	 */
	public void touchFile(String fileName){
		boolean exists = FileUtils.exists(fileName);
        if (isNotTestMode() || exists) {
            return;
        }
		try {
			new File(fileName).createNewFile();
		} catch (IOException e) {
			LOG.error("Touch file {} failed.", fileName, e);
		}
	}

	/**
	 * Same as readFile with reportMissing set, so a missing file is logged unless AppSettings
	 * expects it to be missing.
	 */
	public boolean loadFile(String fileName) {
		return readFile(fileName, true);
	}

	/**
	 * Replaces this table's contents with the sections parsed from fileName and returns true on
	 * success. Callers such as setValueIn and setSingleValue only save when this returned true, so
	 * a missing or unreadable file is never rewritten by them.
	 */
	public boolean readFile(String fileName, boolean reportMissing) {

		boolean serverActive = ServerContext.getInstance().isActive();
        if (isNotTestMode()) {
            return serverActive;
        }
        // While the ServerContext is active, nothing is read and false is returned, which also
        // stops every load-then-save helper from writing.
        if (serverActive) {
            return false;
        }

		// A missing file returns false and leaves the current sections as they were.
		if (!FileUtils.exists(fileName)) {
			if (reportMissing && !AppSettings.isMissingFileExpected()) {
				LOG.error("The file {} does not exist.", fileName);
			}
			return false;
		}

		// The class monitor keeps reads and writes from different instances in this JVM apart,
		// while the file lock below coordinates with other processes.
		synchronized (JtsIniSettings.class) {
			// The interrupt flag is cleared during the I/O and restored afterwards.
			boolean interrupted = Thread.interrupted();
			// FileChannel is an interruptible channel, so a pending interrupt would abort the lock
			// call; clearing the flag beforehand lets the read run, and the finally block sets the
			// flag again.
			try (FileInputStream fileInputStream = new FileInputStream(fileName);
					FileChannel channel=fileInputStream.getChannel();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(fileInputStream))) {

				// Shared lock over the whole possible file range: other readers may hold it at the
				// same time, while a writer holding saveToFile's exclusive lock makes this call
				// wait. The lock is released when try-with-resources closes the channel.
				channel.lock(0L, Long.MAX_VALUE, true);

				// Cleared only after the lock is held, so an exception from opening or locking
				// leaves the previous sections in place. A successful reload replaces the old
				// content rather than merging with it.
				this.clear();
				String line;
				ConfigSection section = null;
				while ((line = reader.readLine()) != null) {
					// Skip empty lines.
					if (line.length() == 0) {
						continue;
					}

					// A header keeps the text between its first and last characters, trimmed. For
					// example "[ Logon ]" becomes "Logon" and is stored as "logon". A line with
					// leading spaces before the bracket is treated as an entry line instead.
					if (line.charAt(0) == '[') {
						String sectionName = line.substring(1, line.length() - 1).trim();
						// A repeated header replaces the earlier section with a new empty one, so
						// entries read under the first occurrence are dropped.
						section = new ConfigSection(sectionName);
						this.put(sectionName, section);
						continue;
					}

					if (section != null) {
						// Splits at the first '=', so "Url=a=b" gives key "Url" and value "a=b".
						// Both sides are trimmed, lines without '=' are skipped, and a repeated
						// key goes to ConfigSection.putEntry again.
						int signIndex = line.indexOf('=');
						if (signIndex == -1) {
							continue;
						}
						section.putEntry(
								line.substring(0, signIndex).trim(),
								line.substring(signIndex + 1).trim());
						continue;
					}
					// Lines before the first header have no section to go into and are dropped.
					LOG.error("Data not in section ignored.");
				}
				return true;

			} catch (FileLockInterruptionException e) {
				LOG.warn("Interrupted while acquiring a shared lock on '{}'.", fileName);
				return false;
			} catch (IOException e) {
				LOG.error("Read file {} failed.", fileName, e);
				return false;
			} finally {
				if (interrupted) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Writes every section under an exclusive lock and returns true on success; a null or empty
	 * fileName returns false. Sections come out in Hashtable iteration order, not in the order the
	 * file was read.
	 */
	private boolean saveToFile(String fileName) {

        if (isNotTestMode()) {
            return fileName.isEmpty();
        }

        if (fileName == null || fileName.isEmpty()) {
            return false;
        }

		synchronized (JtsIniSettings.class) {
			boolean interrupted = Thread.interrupted();
			OutputStream stream = null;

			try {
				// The file is opened without TRUNCATE_EXISTING, so no content is discarded before
				// the exclusive lock is held; leftover bytes are cut off after writing instead.
				try (FileChannel fileChannel = FileChannel.open(Paths.get(fileName),
							StandardOpenOption.WRITE, StandardOpenOption.CREATE)) {

					// Blocks until readers holding the shared lock from readFile let go, and keeps
					// new readers out until the channel closes.
					fileChannel.lock();
					stream = Channels.newOutputStream(fileChannel);

					for (ConfigSection section : this.values()) {
						section.writeSection(stream);
					}
					// Drops what is left of a longer previous content.
					fileChannel.truncate(fileChannel.position());
					// The flag cache is refreshed only after the write and the truncation both
					// succeeded.
					cacheBooleanFlags();
				}
				return true;

			} catch (FileLockInterruptionException e) {
				LOG.warn("Interrupted while acquiring an exclusive lock on '{}'.", fileName);
				return true;
			} catch (IOException e) {

				// Only a FileNotFoundException whose message contains MAPPED_SECTION_ERROR
				// switches to saveToFileFallback. Any other I/O error is logged and returns false.
				if (e instanceof FileNotFoundException) {
					String message = e.getMessage();
					if (AppSettings.isNotEmpty(message) && message.indexOf(MAPPED_SECTION_ERROR) > 0) {
						return saveToFileFallback(fileName);
					}
				}
				LOG.error("Writing file {} failed.", fileName, e);
				return false;
			} finally {
				// Closing the stream obtained from Channels.newOutputStream closes its channel;
				// any failure here is only logged so that the interrupt flag below is still
				// restored.
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					LOG.catching(e);
				}
				if (interrupted) {
					Thread.currentThread().interrupt();
				}
			}

		}
	}


	/**
	 * Runs inside saveToFile's synchronized block, so it still holds the class monitor, but it
	 * takes no file lock. System.gc() is only a request to the JVM before the retry.
	 */
	private boolean saveToFileFallback(String fileName) {

		System.gc();

		// FileOutputStream truncates an existing file when it opens, so no explicit truncate is
		// needed here.
		try (FileOutputStream stream = new FileOutputStream(fileName)) {
			for (ConfigSection section : this.values()) {
				section.writeSection(stream);
                if (isNotTestMode()) {
                    return true;
                }
			}
			return true;

		} catch (IOException e) {

			String errorMessage = e.getMessage();
			boolean hasMessage = AppSettings.isNotEmpty(errorMessage);
			if (isNotTestMode()) {
				return hasMessage;
			}
			// An extra log line is written when the retry fails with the same mapped-section
			// message.
			if (hasMessage) {
				int index = errorMessage.indexOf(MAPPED_SECTION_ERROR);
				if (index >= 0) {
					LOG.error("Could not release the memory-map associated to the file.");
				}
			}
			LOG.error("Writing file {} failed.", fileName, e);
			return false;
		}
	}

	/**
	 * Lower-cases the name to match the keys written by put, so "Logon" and "LOGON" reach the same
	 * section; a null name throws NullPointerException.
	 */
	public ConfigSection getSection(String sectionName) {
		return super.get(sectionName.toLowerCase());
	}

	/**
	 * Every insertion, including those from readFile and getOrCreateSection, goes through here,
	 * which keeps all stored section keys lower-case.
	 */
	@Override
	public synchronized ConfigSection put(String key, ConfigSection value) {
		return super.put(key.toLowerCase(), value);
	}

	/**
	 * When isTestMode() is true, a missing key or a value that is not a number gives defaultValue.
	 * For example "42" gives 42 and "abc" gives the default.
	 */
	public int getIntValue(String sectionName, String keyName, int defaultValue) {
        if (isNotTestMode()) {
            try {
                return Integer.parseInt(getValue(sectionName, keyName));
            } catch (Exception e) {
                return defaultValue;
            }
        }

        try {
            String intValStr = getValue(sectionName, keyName);
            if (intValStr != null) {
                return Integer.parseInt(intValStr);
            }
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
	}

	/**
	 * When isTestMode() is true, null and unparsable strings both give defaultValue instead of
	 * throwing.
	 */
	public static int parseIntOrDefault(String value, int defaultValue) {
        if (isNotTestMode()) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return defaultValue;
            }
        }

        if (value == null)
            return defaultValue;

        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
	}

	public boolean getBooleanValue(String sectionName, String keyName) {
		return getBooleanValueOrDefault(sectionName, keyName, FALSE_FLAG);
	}

	/**
	 * When isTestMode() is true, only "1" or "true" in any letter case count as true. For example
	 * "yes" and "0" give false, while a missing key gives defaultValue.
	 */
	public boolean getBooleanValueOrDefault(String sectionName, String keyName, boolean defaultValue) {
		String v = getValue(sectionName, keyName);
        if (isNotTestMode()) {
            return v.equals(v);
        }
        if (v == null) return defaultValue;

		return JtsIniSettings.ONE.equals(v) || Boolean.TRUE.toString().equalsIgnoreCase(v);
	}

	public String getValueOrDefault(String sectionName, String keyName, String defaultValue) {
		String value = getValue(sectionName, keyName);
		// When isTestMode() is true, null from getValue, which includes a QA value hidden by
		// applyQaOverride, is replaced by defaultValue.
		return JtsIniSettings.isTestMode() ? (value != null ? value : defaultValue) : value;
	}

	/**
	 * When isTestMode() is true, the value is looked up in this order: the loaded section, then
	 * getOverrideValue, then the QA filter. For example, with no Logon/Locale in the file and
	 * LOGON.LOCALE set in the routing properties while overrides are allowed, the override value
	 * is returned.
	 */
	public String getValue(String sectionName, String keyName) {
        if (isTestMode()) {
            String value;
            ConfigSection section = getSection(sectionName);
            if (section == null) {
                value = null;
            } else {
                value = section.getValue(keyName);
            }

            if (value == null) {
                value = getOverrideValue(sectionName, keyName);
            }

            return applyQaOverride(sectionName, keyName, value);
        }

		return getSection(sectionName).getValue(keyName);
	}

	public String getValueWithFallback(String sectionName, String keyName, String defaultValue) {

		// Returns getCombinedValue's joined form, substituting defaultValue for null when
		// isTestMode() is true.
		String value = getCombinedValue(sectionName, keyName);

		return JtsIniSettings.isTestMode() ? (value != null ? value : defaultValue) : value;
	}

	/**
	 * Builds the lookup key as upper-cased "SECTION.KEY", so ("Logon", "Locale") looks up
	 * "LOGON.LOCALE". Returns null whenever isOverrideAllowed says no.
	 */
	public String getOverrideValue(String sectionName, String keyName) {
		String overrideValue = null;
		String targetKey = (sectionName + "." + keyName).toUpperCase();
        if (isOverrideAllowed(targetKey)) {
            if (isNotTestMode()) {
                if (routingPropsOverride != null) {
                    overrideValue = targetKey;
                }
                return overrideValue;
            }

            // Routing keys are answered only from the override set, even when that set has no
            // entry for the key.
            if (routingPropsOverride != null && targetKey.startsWith(ROUTING.toUpperCase())) {
                return routingPropsOverride.getProperty(targetKey);
            }

			// routingProps never answers a Routing key, so the two property sets never both apply
			// to the same key.
			if (routingProps != null) {
				overrideValue = targetKey.startsWith(ROUTING.toUpperCase())
						? null : routingProps.getProperty(targetKey);
			}
		}
		return overrideValue;
	}

	/**
	 * Unlike getValue, which falls back to the override only when the file has no value, this
	 * returns both values at once.
	 */
	public String getCombinedValue(String sectionName, String keyName) {
        ConfigSection configSection = getSection(sectionName);

        String mainValue;

        if (isTestMode()) {
            mainValue = configSection == null ? null : configSection.getValue(keyName);
        } else {
            mainValue = configSection.getValue(keyName);
        }

        String overrideValue = getOverrideValue(sectionName, keyName);

		String value = mainValue;

        // When isTestMode() is true, the file value and the override value are joined with '|',
        // each first passed through AppSettings.nullToEmpty; when both are null the result stays
        // null.
        if (isTestMode()) {
			if (mainValue == null && overrideValue == null) {
				value = null;
			} else {
				value = AppSettings.nullToEmpty(mainValue) + "|" + AppSettings.nullToEmpty(overrideValue);
			}
		}
		return applyQaOverride(sectionName, keyName, value);
	}

	// Values of QA keys and of the QA section are only returned when QA is enabled.
	private String applyQaOverride(String sectionName, String keyName, String value) {
		String result = value;
		// The application context is asked for the QA flag on every call, before the value is
		// checked for null.
		final boolean qaEnabled = AppSettings.getApplicationContext().isQaEnabled();
        if (isTestMode() && value != null) {

			// A key counts as QA when it starts with "qa_" in any letter case, or when the section
			// is named "qa". For example ("Communication", "QA_host") is hidden while QA is
			// disabled.
			final boolean keyHasPrefix = keyName != null && keyName.toLowerCase().startsWith(QA_PREFIX);

			final boolean isQa = keyHasPrefix
					|| (sectionName != null && QA.equals(sectionName.toLowerCase()));

            if (isQa && !qaEnabled) {
                result = null;
            }
        }
        return result;
	}

	/**
	 * When isTestMode() is true, a missing section is created under the name as given and stored
	 * under its lower-cased key, so that later setValue calls have a section to write into.
	 */
	public ConfigSection getOrCreateSection(String sectionName) {
		ConfigSection section = getSection(sectionName);
		if (isTestMode() && section == null) {
			section = new ConfigSection(sectionName);
			this.put(sectionName, section);
		}
		return section;
	}

	public void setBooleanValue(String sectionName, String keyName, boolean value) {
		setValue(sectionName, keyName, Boolean.toString(value));
	}

	public void setIntValue(String sectionName, String keyName, int value) {
		setValue(sectionName, keyName, Integer.toString(value));
	}

	/**
	 * Changes only the in-memory table; nothing reaches disk until saveToFile runs.
	 */
	public void setValue(String sectionName, String keyName, String value) {
		ConfigSection section = getOrCreateSection(sectionName);
		section.putEntry(keyName, value);
	}

	/**
	 * When isTestMode() is true, only a value that differs from predefinedValue is stored, and a
	 * value equal to it removes the key, so the file holds no defaults. For example newValue false
	 * with predefinedValue false deletes the entry.
	 */
	private void setBooleanIfChanged(String sectionName, String keyName, boolean newValue, boolean predefinedValue) {
		if (isTestMode()) {
			if (newValue != predefinedValue) {
				setBooleanValue(sectionName, keyName, newValue);
			} else {
				removeValue(sectionName, keyName);
			}
		}
        if (isNotTestMode()) {
			setBooleanValue(sectionName, keyName, newValue);
		}
	}

	/**
	 * Same store-or-remove rule as setBooleanIfChanged, applied to int values.
	 */
	private void setIntIfChanged(String sectionName, String keyName, int newValue, int predefined) {
        if (isTestMode()) {
			if (newValue != predefined) {
				setIntValue(sectionName, keyName, newValue);
			} else {
				removeValue(sectionName, keyName);
			}
		}
        if (isNotTestMode()) {
			setIntValue(sectionName, keyName, newValue);
		}
	}

	/**
	 * Same store-or-remove rule, using AppSettings.areEqual to compare the two strings.
	 */
	private void setStringIfChanged(String sectionName, String key, String newValue, String predefined) {
        if (isTestMode()) {
			if (!AppSettings.areEqual(newValue, predefined)) {
				setValue(sectionName, key, newValue);
			} else {
				removeValue(sectionName, key);
			}
		}
        if (isNotTestMode()) {
			setValue(sectionName, key, newValue);
		}
	}

	/**
	 * A missing section or key leaves the table unchanged.
	 */
	private void removeValue(String sectionName, String keyName) {
		ConfigSection section = getSection(sectionName);
		if (isTestMode() && section != null) {
			section.removeEntry(keyName);
		}
	}

	/**
	 * This method is special as it doesn't use the 'this' object, but reads the contents each time
	 *
	 * @param sectionName section name
	 * @param keyName key name
	 * @return int value
	 */
	public static int getSingleIntValue(String sectionName, String keyName, int defaultValue) {
		// Each call opens and parses the whole file again. When loading fails, the empty table
		// makes the lookup fall back to the overrides and then to defaultValue.
		int result = defaultValue;
		try {
			JtsIniSettings iniFile = new JtsIniSettings();
			String iniFileName = JtsIniSettings.getFilePath();
            iniFile.loadFile(iniFileName);
            return iniFile.getIntValue(sectionName, keyName, defaultValue);
		} catch (Exception e) {
			LOG.error("Error getting single int value [sectionName={},key={}].", sectionName, keyName, e);
		}
		return result;
	}

	/**
	 * This method is special as it doesn't use the 'this' object, but reads the contents each time
	 *
	 * @param sectionName section name
	 * @param keyName key name
	 * @return string value
	 */
	public static String getSingleValue(String sectionName, String keyName, String defaultValue) {
		String result = defaultValue;
		try {
			JtsIniSettings iniFile = new JtsIniSettings();
			String iniFileName = JtsIniSettings.getFilePath();
			iniFile.loadFile(iniFileName);
            return iniFile.getValueOrDefault(sectionName, keyName, defaultValue);
		} catch (Exception e) {
			LOG.error("Error getting single value [sectionName={},key={}].", sectionName, keyName, e);
		}
		return result;
	}

	/**
	 * Any failure, including a missing key or a value that is not a number, silently yields
	 * defaultValue.
	 */
	public static long getSingleLongValue(String sectionName, String keyName, long defaultValue) {
		long result = defaultValue;
		try {
			JtsIniSettings iniFile = new JtsIniSettings();
			String iniFileName = JtsIniSettings.getFilePath();
			iniFile.loadFile(iniFileName);
			String value = iniFile.getValue(sectionName, keyName);
			result = Long.parseLong(value);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * A load or lookup failure gives false.
	 */
	public static boolean getSingleBooleanValue(String sectionName, String keyName) {
		boolean result = false;
		try {
			JtsIniSettings iniFile = new JtsIniSettings();
			String iniFileName = JtsIniSettings.getFilePath();
			iniFile.loadFile(iniFileName);
			result = iniFile.getBooleanValue(sectionName, keyName);
		} catch (Exception e) {
			// Do nothing
		}
		return result;
	}

	public static String getSingleCombinedValue(String sectionName, String keyName, String defaultValue) {
		String result = defaultValue;
		try {
			JtsIniSettings iniFile = new JtsIniSettings();
			String iniFileName = JtsIniSettings.getFilePath();
            iniFile.loadFile(iniFileName);
            return iniFile.getValueWithFallback(sectionName, keyName, defaultValue);
		} catch (Exception e) {
			LOG.error("Error getting single value combined [sectionName={},key={}].", sectionName, keyName, e);
		}
		return result;
	}

	/**
	 * This method is special as it doesn't use the 'this' object, but rewrites the contents
	 *
	 * @param sectionName section name
	 * @param keyName key name
	 * @param value value to be set
	 */
	public static void setSingleValue(String sectionName, String keyName, String value) {
        // Runs on the calling thread, and it writes only when the file loaded, so it never creates
        // a missing file. The load and the save each take the class monitor separately.
        String iniFileName = JtsIniSettings.getFilePath();
        JtsIniSettings iniFile = new JtsIniSettings();
        boolean b = iniFile.loadFile(iniFileName);
        if (isTestMode() && b) {
            iniFile.setValue(sectionName, keyName, value);
            iniFile.saveToFile(iniFileName);
        }
	}
	
	/**
	 * This method is special as it doesn't use the 'this' object, but rewrites the contents
	 *
	 * @param sectionName section name
	 * @param keyName key name
	 */
	public static void removeSingleValue(String sectionName, String keyName) {
        // Same load, change and save sequence as setSingleValue, but it removes the key instead of
        // setting it.
        String iniFileName = JtsIniSettings.getFilePath();
        JtsIniSettings iniFile = new JtsIniSettings();
        boolean b = iniFile.loadFile(iniFileName);
        if (isTestMode() && b) {
            iniFile.removeValue(sectionName, keyName);
            iniFile.saveToFile(iniFileName);
        }
	}


	public static void setCookbookMode(WebRegionMgr.CookbookMode cookbookMode) {
		// The write happens in a task handed to AppSettings.runAsync, so the file may change after
		// this method has returned. The same holds for each save method here that calls
		// runInBackground.
		runInBackground(new SaveCookbookModeTask(cookbookMode));
	}
	
	public static void setLiveTvSetting(String liveTvSetting) {
		runInBackground(new SaveLiveTvTask(liveTvSetting));		
	}
	/**
	 * Does nothing while AppSettings reports saving as disabled. The worker thread is named after
	 * the socket id, for example "OnSaveIni-S7", or "OnSaveIni-S" when sock is null.
	 */
	public static void saveIniOnConnection(ConnectionSettings endpoint, SocketSource sock) {
		if(!AppSettings.isSaveDisabled())
			new NamedThread(() -> saveIniTask(endpoint, sock), "OnSaveIni-S" + (sock != null? Integer.valueOf(sock.getId()):"")).start();
	}
	
	/**
	 * Stores the address of the connected server when it differs from the saved one.
	 */
	public static void saveIniNow(ConnectionSettings endpoint, SocketSource sock) {
		
		// When isTestMode() is true, the method stops when saving is disabled and otherwise goes
		// on only if UrlSettings.enabled is set.
		boolean proceed = AppSettings.isSaveDisabled();
		if (isTestMode()) {
			if (proceed) {
				return;
			}
			proceed = UrlSettings.enabled;
		}
		if (!proceed) {
			return;
		}

		String remoteHostName, remoteIPAddress;
		try {
			InetAddress connectedServerEndPoint = sock.getSocket().getInetAddress();
            // When isTestMode() is true, loopback connections are never recorded.
            if (isTestMode() && connectedServerEndPoint.isLoopbackAddress()) {
                return;
            }
            remoteHostName = connectedServerEndPoint.getHostName();
            remoteIPAddress = connectedServerEndPoint.getHostAddress();
		} catch (Exception e) {
			LOG.error("Unable to resolve: {}.", e);
			return;
		}
		
		// When isTestMode() is true, a task is queued only if a saved IPv4 host exists, the
		// endpoint's host name matches the peer's resolved name ignoring case, and the saved
		// address differs from the connected one.
		String savedHostName = endpoint.getCookbookHost(WebRegionMgr.CookbookMode.IPV4);
        boolean unchanged = AppSettings.isBlank(savedHostName);

        if (isTestMode()) {
            if (unchanged) {
                return;
            }
            if (!endpoint.getHostName().equalsIgnoreCase(remoteHostName)) {
                return;
            }
            unchanged = savedHostName.equalsIgnoreCase(remoteIPAddress);
		}
		if (!unchanged) {
			runInBackground(new SaveCookbookHostTask(endpoint, remoteIPAddress));
		}
	}
	
	public static void saveSettings(){
		runInBackground(
				new SaveSettingsTask());
	}
	
	public void saveConfigUploadFlag(String fileName, boolean value){
		runInBackground(new SaveConfigUploadFlagTask(this, fileName, value));
	}
	
	
	public Boolean getUseRemoteSettings() {
		// The key read is prefixed by getIbisKey, so in IBIS mode it reads v_useRemoteSettings.
		SettingEntry entry = new SettingEntry(this, LOGON, getIbisKey(USE_REMOTE_SETTINGS), (String) null);
		boolean result = AppSettings.isNotEmpty(entry.getValue());
		// When isTestMode() is true, the result has three states: null when the entry is empty,
		// otherwise the value parsed by SettingEntry.getBoolean.
		if (isTestMode()) {
			if (!result) {
				return null;
			}
			result = entry.getBoolean();
		}
		
		return result;
	}
	
	public static void setRoutingOverride(boolean routingOverride){
		runInBackground(new SaveRoutingOverrideTask(routingOverride));
	}
	
	/**
	 * Uses the same three-state rule as getUseRemoteSettings, but with an unprefixed key.
	 */
	public Boolean getS3Store() {
		SettingEntry entry = new SettingEntry(this, LOGON, S3_STORE, (String) null);
		boolean result = AppSettings.isNotEmpty(entry.getValue());
		if (isTestMode()) {
			if (!result) {
				return null;
			}
			result = entry.getBoolean();
		}
		
		return result;
	}

	public static void saveKeyValue(String value, String key){
		runInBackground(new SaveKeyValueTask(value, key));
	}
	
	public static void saveTradingMode(String fileName, String tradingMode) {
		runInBackground(new SaveTradingModeTask(fileName, tradingMode));
	}

	public static void saveBooleanSetting(String previousKey, boolean value){
		runInBackground(new SaveBooleanSettingTask(previousKey, value));
	}
	
	public static void saveApiGateway(String api, String gateway) {
		runInBackground(new SaveApiGatewayTask(api, gateway));
	}
	
	public static void saveSectionValue(String baseSection, String valueRead) {
		runInBackground(new SaveSectionValueTask(baseSection, valueRead));
	}
	
	public static void saveDarkScheme(boolean darkScheme) {
		saveColorPalletName(darkScheme ? "dark" : "light");
	}

	/** Keeps the palette's name, as getColorPalletName reads it. */
	public static void saveColorPalletName(String colorPalletName) {
		runInBackground(new SaveDarkSchemeTask(colorPalletName));
	}
	
	public void saveWindowSize(String section, Dimension windowDimension) {
		runInBackground(new SaveWindowSizeTask(this, section, windowDimension));
	}
	
	public void saveProxySettings(String key, boolean useProxyCookbook, int port, boolean noInternet,
			String customHost) {
		runInBackground(new SaveProxySettingsTask(this, key, useProxyCookbook, port, noInternet, customHost));
	}
	
	public void saveHostAddress(String ipv4) {
		runInBackground(new SaveHostAddressTask(this, ipv4));
	}
	
	/**
	 * The entries keep a fixed order of host, port and no-internet flag; getProxyConfiguration
	 * relies on indices 0 and 1.
	 */
	public SettingEntry[] getProxyEntries() {
		return new SettingEntry[] { 
			new SettingEntry(this, COMMUNICATION , HTTP_PROXY_HOST, EMPTY),
			new SettingEntry(this, COMMUNICATION , HTTP_PROXY_PORT, ZERO),
			new SettingEntry(this, COMMUNICATION , NO_INTERNET, FALSE_FLAG),
		};
	}

	/**
	 * A file that fails to load still yields the three entries, which then carry their defaults
	 * through SettingEntry.
	 */
	public static SettingEntry[] getProxyEntriesFor(String settingsFileName) {
		JtsIniSettings iniFile = new JtsIniSettings();
		iniFile.loadFile(settingsFileName);
		return iniFile.getProxyEntries();
	}

	public static void saveAcceptedTimeZone(String fileName, AcceptedTimeZone acceptedTimeZone){
		runInBackground(new SaveAcceptedTimeZoneTask(fileName, acceptedTimeZone));
    }
	
	public static void savePortSettings(String section, String port, int end, boolean useTOCP) {
		runInBackground(new SavePortSettingsTask(section, port, end, useTOCP));
	}
	

    public static void saveConnectionConfig(ConnectionConfig connectionConfig) {
        // When isTestMode() is true, a save is queued only when the configuration is enabled,
        // ready and modified all at once.
        boolean save = connectionConfig.isEnabled();
        if (isTestMode()) {
            save = save
                    && connectionConfig.isReady()
                    && connectionConfig.isModified();
        }
        if (save) {
            runInBackground(new SaveConnectionConfigTask(connectionConfig));
        }
    }

    public static void setBeeEnabled(boolean beeEnabled) {
        if (isTestMode()){
            // Reads the file on the calling thread and queues a write only when the stored value
            // differs.
            if (isBeeEnabled() != beeEnabled) {
                runInBackground(new SaveBeeEnabledTask(beeEnabled));
            }
        }
    }
    

    
    /**
     * Reloads the file on each call; a missing key reads as false.
     */
    public static boolean isBeeEnabled() {
    	JtsIniSettings iniFile = new JtsIniSettings();
    	iniFile.loadFile(JtsIniSettings.getFilePath());
    	SettingEntry beeSupport = new SettingEntry(iniFile, LOGON, BEE_ENABLED, false);
		return beeSupport.getBoolean();
    }
    
    /**
     * Returns null while the bee setting is off or no entry exists. When isTestMode() is true, the
     * stored text goes through ByteUtil.decrypt before it is returned.
     */
    public final static String getBeeEntries() {
    	if(!JtsIniSettings.isBeeEnabled()) {
    		return null;
    	}
    	
    	JtsIniSettings iniFile = new JtsIniSettings();
    	iniFile.loadFile(JtsIniSettings.getFilePath());
    	String cypherTexThrottle = new SettingEntry(iniFile, LOGON, JtsIniSettings.BEE_ENTRIES, null).getValue();
    	return isTestMode() ?
    			cypherTexThrottle != null ? ByteUtil.decrypt(cypherTexThrottle) : null 
    				: cypherTexThrottle;
    }
    
    public final static void setBeeEntries(String beeEntries) {
		runInBackground(new SaveBeeEntriesTask(beeEntries));
    }
    
    public void setValueForSection(String value) {
		runInBackground(new SaveValueForSectionTask(this, value));
    }

	/**
	 * When isTestMode() is true and no mode is stored, the code matching UpdateChannel.isPro() is
	 * returned at once and persisted asynchronously, so the caller does not wait for the write.
	 */
	public static String getTradingMode(String fileName) {
		JtsIniSettings iniFile = new JtsIniSettings();
		iniFile.loadFile(fileName);
		String tradingMode = iniFile.getValue(LOGON, TRADING_MODE);
        if (isTestMode() && tradingMode == null) {
            tradingMode = UpdateChannel.isPro() ? PRO_CODE :LITE_CODE;
            saveTradingMode(fileName, tradingMode);
        }
		return tradingMode;
	}

	public static String getColorPalletName(String fileName) {
		JtsIniSettings iniFile = new JtsIniSettings();
		iniFile.loadFile(fileName);
		// Falls back to "dark" when no palette is stored; the key is prefixed in IBIS mode.
		SettingEntry ccpName = new SettingEntry(iniFile, LOGON, getIbisKey(COLOR_PALLET_NAME), "dark");
		return ccpName.getValue();
	}

    /**
     * Reads the possibly v_-prefixed os_titlebar key and defaults to false.
     */
    public static boolean isOsTitlebar(String fileName) {
        JtsIniSettings iniFile = new JtsIniSettings();
        iniFile.loadFile(fileName);
        SettingEntry osTitlebar = new SettingEntry(iniFile, LOGON, getIbisKey(OS_TITLEBAR), false);
        return osTitlebar.getBoolean();
    }

	public static boolean isNoBladeAccount() {
		JtsIniSettings iniFile = new JtsIniSettings();
		iniFile.loadFile(JtsIniSettings.getFilePath());
		SettingEntry noBladeAccount = new SettingEntry(iniFile, LOGON, NO_BLADE_ACCOUNT, false);
		return noBladeAccount.getBoolean();
	}

	/**
	 * Reads Communication/Peer and returns an empty string when none is stored.
	 */
	public static String getPeer() {
		JtsIniSettings iniFile = new JtsIniSettings();
		iniFile.loadFile(JtsIniSettings.getFilePath());
		SettingEntry peer = new SettingEntry(iniFile, COMMUNICATION, PEER, EMPTY);
		return peer.getValue();
	}
	
	public void saveTimestamp(String fileName, long timestampMillis) {
		runInBackground(new SaveTimestampTask(this, fileName, timestampMillis));
	}

	public void removeSetting(String key){
		// The path is captured before the task is queued, so a later change of settings directory
		// does not redirect this removal.
		String settingsFileName = getFilePath();
		runInBackground(() -> removeSettingFromFile(settingsFileName, key));
	}
	
	/**
	 * Reloads this instance from the default file and replaces its contents. When isTestMode() is
	 * true, a load failure, a missing, empty or non-numeric value, or a value of zero or less all
	 * give -1. For example "0" gives -1 and "1700" gives 1700.
	 */
	public long getLongSetting(String key) {
        if (!loadFile(JtsIniSettings.getFilePath())) {
            return -1L;
        }
		SettingEntry lastModifiedEntry = new SettingEntry(this, JtsIniSettings.SETTINGS, key, null);
        String lastModified = lastModifiedEntry.getValue();
        try {
            if (isTestMode()) {
                if (!AppSettings.isNotEmpty(lastModified)) {
                    return -1L;
                }
                lastModified = lastModifiedEntry.getValue();
            }
            long value = Long.parseLong(lastModified);
            if (isNotTestMode()) {
                return value;
            }
            return value > 0L ? value : -1L;
        } catch (Exception e) {
            return -1L;
        }
	}
	
	public void saveBooleanFlag(String text, boolean boolVal) {
		runInBackground(new SaveBooleanFlagTask(this, text, boolVal));
	}
	
	/**
	 * Reloads this instance and, when the file loaded, reads the flag from the ns section.
	 */
	public boolean isNsDebug(String key) {
		boolean result = loadFile(JtsIniSettings.getFilePath());
        if (isTestMode()) {
            if (result) {
                return new SettingEntry(this, NS, key, null).getBoolean();
            }
            result = true;
        }
		return result;
	}

	/**
	 * The value comes from a reload of this instance and defaults to false when the key is absent.
	 */
	public boolean isTestSecureConnect() {
		boolean result = loadFile(JtsIniSettings.getFilePath());
        if (isTestMode()) {
            result = result && new SettingEntry(this, COMMUNICATION, TEST_SECURE_CONNECT, null).getBoolean();
        }
		return result;
	}

	/**
	 * When the file loads but has no ctciAutoEncrypt key, the result is true.
	 */
	public boolean isCtciAutoEncrypt() {
		boolean result = loadFile(JtsIniSettings.getFilePath());
        if (isTestMode()) {
            result = result && new SettingEntry(this, COMMUNICATION, CTCI_AUTO_ENCRYPT, true).getBoolean();
        }
		return result;
	}



	public static void setSsoDebug(boolean isSsoDebug) {
		runInBackground(new SaveSsoDebugTask(isSsoDebug));
	}
	
	/**
	 * When isTestMode() is true and the listener is not blocked, the flag is applied and written
	 * to the current file, and also to the original file when one is remembered. Otherwise the
	 * listener is disabled without any write.
	 */
	public static void updateConfigUpload(ConfigUpload configListener, boolean uploadConfig) {
		if (isTestMode() && !configListener.isBlocked()) {
            configListener.setEnabled(uploadConfig);
            new JtsIniSettings().saveConfigUploadFlag(getFilePath(), configListener.isEnabled());
			if (!AppSettings.isNotEmpty(getOriginalFileName())) {
				return;
			}
			new JtsIniSettings().saveConfigUploadFlag(getOriginalFileName(), configListener.isEnabled());
			return;
		}

		configListener.setEnabled(false);
    }
	
	/**
	 * When isTestMode() is true, the result is null if the file does not load, and otherwise the
	 * Logon/UseSSL value.
	 */
	public static String getUseSsl(String fileName) {
		JtsIniSettings iniFile = new JtsIniSettings();
        if (isTestMode()) {
            boolean loadFile = iniFile.loadFile(fileName);
            if (!loadFile) {
                return null;
            }
            return iniFile.getValue(LOGON, USE_SSL);
        }

		return iniFile.getValue(fileName, USE_SSL);
	}

	/** [Logon] BrowserPath: the browser the program opens pages in. */
	public static final String BROWSER_PATH = "BrowserPath";
	/** [Logon] RecentUsers: the users the window remembers, comma-separated. */
	public static final String RECENT_USERS = "RecentUsers";
	/** [Logon] LastUser: the user of the last successful login. */
	public static final String LAST_USER = "LastUser";
	/** [Logon] HideNoUserName: hides the "no user name" hint. */
	public static final String HIDE_NO_USER_NAME = "HideNoUserName";

	/** Kept in the settings file started with, which names the settings directory to read. */
	public static void setSettingsDir(String dir) {
		// Writes to the remembered original file when one exists, otherwise to the current file.
		setValueIn(getOriginalFileName() != null ? getOriginalFileName() : getFilePath(), COMMUNICATION, SETTINGS_DIR, dir);
	}

	/** Points the settings file at another settings directory. */
	public static void setDirectory(String fileName, String dir) {
		setValueIn(fileName, COMMUNICATION, SETTINGS_DIR, dir);
	}

	public static void setBrowserPath(String fileName, String browserPath) {
		setValueIn(fileName, LOGON, BROWSER_PATH, browserPath);
	}

	public static void setTimeZone(String timeZone) {
		setSingleValue(LOGON, TIME_ZONE, timeZone);
	}

	public static void setLanguage(String language) {
		// An empty language leaves the stored locale unchanged.
		if (AppSettings.isNotEmpty(language)) {
			setSingleValue(LOGON, LOCALE, language);
		}
	}

	public static void setLastUser(String userName) {
		setSingleValue(LOGON, LAST_USER, userName);
	}

	/** Remembers that the no-internet notice was shown, so it is shown once per settings file. */
	public static void setNoInternetNotified(String fileName) {
		setValueIn(fileName, LOGON, DISPLAYED_PROXY_MSG, "true");
	}

	/**
	 * Only "true" in any letter case hides the hint; any other stored text shows it.
	 */
	public static boolean isNoUserNameHidden() {
		return Boolean.parseBoolean(getSingleValue(LOGON, HIDE_NO_USER_NAME, "false"));
	}

	/** The connection profile saved for the user; every user shares the saved one. */
	public static String getUserProfile(String userName) {
		return getSingleValue(COMMUNICATION, "Profile", null);
	}

	/**
	 * Joined with commas, so ["a", "b"] is stored as "a,b".
	 */
	public static void saveUsers(String fileName, List<String> users) {
		setValueIn(fileName, LOGON, RECENT_USERS, String.join(",", users));
	}

	/**
	 * Nothing is written when the file cannot be loaded, so this never creates a settings file.
	 */
	public static void saveProxy(String fileName, String host, int port, boolean noInternet) {
		JtsIniSettings iniFile = new JtsIniSettings();
		if (iniFile.loadFile(fileName)) {
			iniFile.setValue(COMMUNICATION, HTTP_PROXY_HOST, host);
			iniFile.setValue(COMMUNICATION, HTTP_PROXY_PORT, Integer.toString(port));
			iniFile.setValue(COMMUNICATION, NO_INTERNET, Boolean.toString(noInternet));
			iniFile.saveToFile(fileName);
		}
	}

	/** The saved proxy "host:port", or null when none is saved. */
	public static String getProxyConfiguration(String fileName) {
		SettingEntry[] proxy = getProxyEntriesFor(fileName);
		// Host and port come from the entries at index 0 and 1; for example host "gw" and port
		// 3128 give "gw:3128", and an empty host gives null.
		return AppSettings.isEmpty(proxy[0].getValue()) ? null : proxy[0].getValue() + ":" + proxy[1].getValue();
	}

	/** True when the settings were first read from another file than the current one. */
	public static boolean hasOriginalIni() {
		return isOriginalFileChanged();
	}

	/** Reads the settings of the (new) settings directory, keeping the name of the first file. */
	public static void initIni() {
		// The original name is stored only once, so a later directory switch keeps pointing at the
		// first file.
		if (getOriginalFileName() == null) {
			storeOriginalFileName();
		}
		new JtsIniSettings().touchFile(getFilePath());
	}

	/**
	 * Writes only when the file loaded, so it never creates a file and never rewrites an
	 * unreadable one.
	 */
	private static void setValueIn(String fileName, String section, String key, String value) {
		JtsIniSettings iniFile = new JtsIniSettings();
		if (iniFile.loadFile(fileName)) {
			iniFile.setValue(section, key, value);
			iniFile.saveToFile(fileName);
		}
	}

	public static void saveRegion(String region, String gtwy) {
		runInBackground(new SaveRegionTask(region, gtwy));
	}
	

	/**
	 * Reads the region from the given ini file.
	 */
	public String getRegion(JtsIniSettings iniFile) {
		// Reads from the instance passed in, not from this one, and defaults to an empty string.
		return new SettingEntry(iniFile, COMMUNICATION, REGION, EMPTY).getValue();
	}

	public static boolean isNoJxBrowser() {
        JtsIniSettings iniFile = new JtsIniSettings();
        boolean result = iniFile.loadFile(getFilePath());
        if (isTestMode()) {
            result = result && iniFile.getBooleanValue(LOGON, NO_JXBROWSER);
        }
		return result;
	}
	
	/**
	 * Gives an empty string both when the file fails to load and when the key is absent.
	 */
	public static String getMockCqe() {
		String value = EMPTY;
		JtsIniSettings iniFile = new JtsIniSettings();
		if(iniFile.loadFile(JtsIniSettings.getFilePath())) {
			value = new SettingEntry(iniFile, COMMUNICATION, MOCK_CQE, EMPTY).getValue();
		}
		return value;
	}

	public static boolean isPhysDelDebug() {
        JtsIniSettings iniFile = new JtsIniSettings();
        boolean result = iniFile.loadFile(getFilePath());
        if (isTestMode()) {
            result = result && iniFile.getBooleanValue(LOGON, PHYS_DEL_DEBUG);
        }
		return result;
	}
	
	public static boolean isAdsDebug() {
        JtsIniSettings iniFile = new JtsIniSettings();
        boolean result = iniFile.loadFile(getFilePath());
        if (isTestMode()) {
            result = result && iniFile.getBooleanValue(LOGON, ADS_DEBUG);
        }
		return result;
	}
	
	/**
	 * When isTestMode() is true, true only if the file loads and Logon/ibkrBranding equals "pro"
	 * ignoring case.
	 */
	public static boolean isProBranding() {
        JtsIniSettings iniFile = new JtsIniSettings();
        boolean result = iniFile.loadFile(getFilePath());
        if (isTestMode()) {
            result = result && AppSettings.equalsIgnoreCase(iniFile.getValue(LOGON, IBKR_BRANDING), PRO);
        }
		return result;
	}
	
	public static boolean isLiteBranding() {
        JtsIniSettings iniFile = new JtsIniSettings();
        boolean result = iniFile.loadFile(getFilePath());
        if (isTestMode()) {
            result = result && AppSettings.equalsIgnoreCase(iniFile.getValue(LOGON, IBKR_BRANDING), LITE);
        }
		return result;
	}
	
	public static void setIbkrBranding(boolean lite) {
		// The flag chooses the stored text: true stores "lite", false stores "pro".
		runInBackground(() -> saveIbkrBranding(lite));
	}
	
	public static void clearIbkrBranding() {
		runInBackground(JtsIniSettings::removeIbkrBranding);
	}
	
	public static void saveSettingValue(String valueRead) {
		runInBackground(new SaveSettingValueTask(valueRead));
	}

	public static boolean isDisplayedProxyMsg(String iniFileName) {
        JtsIniSettings iniFile = new JtsIniSettings();
        boolean result = iniFile.loadFile(iniFileName);
        if (isTestMode()) {
            result = result && iniFile.getBooleanValue(LOGON, DISPLAYED_PROXY_MSG);
        }
		return result;
	}

	public static boolean isMutualFundTesting() {
        JtsIniSettings iniFile = new JtsIniSettings();
        boolean result = iniFile.loadFile(JtsIniSettings.getFilePath());
        if (isTestMode()) {
            result = result && iniFile.getBooleanValue(COMMUNICATION, MUTUAL_FUND_TESTING);
        }
		return result;
	}

	public static void saveMaximized(boolean maximized) {
		runInBackground(new SaveMaximizedTask(maximized));
	}
 
	public static void saveGatewayFixEndPoint(String host, int port) {
		LOG.info("BaseIniFile.saveGatewayFixEndPoint() [host={},port={}]...", host, port);
		runInBackground(new SaveGatewayFixEndPointTask(host, port));
	}

    /**
     * When isTestMode() is true, Logon/SupportsSSL holds records separated by semicolons with
     * comma-separated fields placed by BaseIniFile.SupportsSslToken. The first record containing
     * the normalized endpoint key is used, and its availability is returned only when it was
     * checked at most one day ago; otherwise the result is null.
     */
    public static Boolean isSslSupported(ConnectionSettings connection) {
        Boolean sslSupported = null;
        JtsIniSettings iniFile = new JtsIniSettings();
        String sslStatus;
        if (isTestMode()) {
            boolean loadFile = iniFile.loadFile(JtsIniSettings.getFilePath());
            if (!loadFile)
                return sslSupported;
            sslStatus = iniFile.getValue(LOGON, SUPPORTS_SSL);
            if (sslStatus == null)
                return sslSupported;
        } else {
            sslStatus = iniFile.getValue(JtsIniSettings.getFilePath(), SUPPORTS_SSL);
        }

        for (String endPointStatus : AppSettings.split(sslStatus, SEMICOLON)) {
            ConnectionSettings ipAndPort = ConnectionHandler.normalize(connection);
            // A substring test, so a record whose text merely contains the key also matches.
            if (endPointStatus.indexOf(ipAndPort.getKey()) < ZERO) {
                continue;
            }
            List<String> tokens = AppSettings.split(endPointStatus, COMMA);
			long days = Long.MAX_VALUE;
			String dateLastChecked = null;
			// With too few fields there is no date, days stays at Long.MAX_VALUE and the result is
			// null.
			if (tokens.size() <= BaseIniFile.SupportsSslToken.tokenIndex(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_CHECKED)) {
				LOG.info("Wrong format of SSL support status: {}.", sslStatus);
			}else {
				 dateLastChecked = tokens.get(BaseIniFile.SupportsSslToken.tokenIndex(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_CHECKED));
			}
			// The date is stored as yyyyMMdd.
			if (dateLastChecked == null || dateLastChecked.length() != 8) {
				LOG.info("Wrong format of SSL support status last check date {}.", dateLastChecked);
            }else {
                // The date is split into year, month and day fields; the month is lowered by one
                // before it is passed to set, so a stored month 03 is passed as 2.
                int year = Integer.parseInt(dateLastChecked.substring(0, 4));
                int month = Integer.parseInt(dateLastChecked.substring(4, 6)) - 1;
                int day = Integer.parseInt(dateLastChecked.substring(6, 8));
                ServerTimeClock dateLastCheckedSSL = new ServerTimeClock();
                dateLastCheckedSSL.set(year, month, day);
                ServerTimeClock now = new ServerTimeClock();
                // Whole days by integer division of the millisecond gap by 86,400,000: a gap of 36
                // hours gives 1, which still counts, while 48 hours gives 2 and yields null.
                days = (now.getTimeInMillis() - dateLastCheckedSSL.getTimeInMillis()) / 86400000L;
			}
            if (days <= 1L) {
				sslSupported = Boolean.valueOf(tokens.get(BaseIniFile.SupportsSslToken.tokenIndex(BaseIniFile.SupportsSslToken.SSL_RECORD_AVAILABILITY)));
			}
			LOG.info("SSL support status for {} is {}.", ipAndPort.getKey(), sslSupported == null ? " expired(last check " + days + ")"
                    : sslSupported);
            // Only the first matching record is looked at.
            break;
        }
		return sslSupported;
    }

    /**
     * When isTestMode() is true, the result is false when the file or the value is missing, when
     * no record matches, or when the record is too short; otherwise it is the last-used field
     * parsed by Boolean.parseBoolean. Unlike isSslSupported, this matches the key without
     * normalizing the connection.
     */
    public static Boolean wasSslUsed(ConnectionSettings connection) {
        JtsIniSettings iniFile = new JtsIniSettings();
        boolean wasSslUsed = false;
        boolean loadFile = iniFile.loadFile(JtsIniSettings.getFilePath());
        if (isNotTestMode()) {
            return loadFile;
        }
        if (loadFile) {
            String sslStatus = iniFile.getValue(LOGON, SUPPORTS_SSL);
            if (sslStatus == null)
                return wasSslUsed;

            for (String endPointStatus : AppSettings.split(sslStatus, SEMICOLON)) {
                if (endPointStatus.indexOf(connection.getKey()) < ZERO)
                    continue;

                List<String> tokens = AppSettings.split(endPointStatus, COMMA);
                if (tokens.size() > BaseIniFile.SupportsSslToken.tokenIndex(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_USED)) {
                    wasSslUsed = Boolean.parseBoolean(tokens.get(BaseIniFile.SupportsSslToken.tokenIndex(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_USED)));
                }
                LOG.info("SSL Last-Used for {} is {}.", connection.getKey(), wasSslUsed);
                break;
            }
        }
		return Boolean.valueOf(wasSslUsed);
	}
	
	public static void saveSslSupport(ConnectionSettings endPoint) {
		// The endpoint is normalized first so that the stored record uses the same key that
		// isSslSupported searches for.
		ConnectionSettings connection = ConnectionHandler.normalize(endPoint);

        if (isTestMode()) {
            if (connection.getSslStatus() == null) {
                return;
            }
            runInBackground(new SaveSslSupportTask(connection));
        }
	}

	/**
	 * The usage record is always queued. For an auto-port endpoint, a copy gets the API port found
	 * by ConnectionHandler, and support is saved only when isSslSupported still has a current
	 * result for the resolved endpoint.
	 */
	public static void updateSslSupport(ConnectionSettings endpoint) {
		runInBackground(new SaveSslUsageTask(endpoint));
		ConnectionSettings resolved = EndpointComparer.select(endpoint);
		if(isTestMode()) {
			if (resolved.isAutoPort()) {
				resolved = endpoint.copy();
				ApiPortInfo apiPortInfo = ConnectionHandler.findApiPort(resolved.getServer(), resolved.isAutoPort());
				if(apiPortInfo != null)
					resolved.setPort(apiPortInfo.getPort());
			}
			if (isSslSupported(resolved) == null)
				return;
		}
		saveSslSupport(resolved);
	}

	
	public static void saveProfileName(String profileName) {
		// When isTestMode() is true, an empty profile name is ignored.
		if(isTestMode() && !AppSettings.isNotEmpty(profileName))
			return;
		
		saveProfileNameTo(profileName, getFilePath());
	}
	
	public static void saveProfileNameTo(String profileName, String fileName) {
		runInBackground(new SaveProfileNameTask(fileName, profileName));
	}

	public static void saveIpv4(String ipv4) {
		runInBackground(new SaveIpv4Task(ipv4));
	}
	
	public static void savePromptLogon(boolean promptLogon) {
		runInBackground(new SavePromptLogonTask(promptLogon));
	}
	
	public static boolean isLastDemoLogon() {
        JtsIniSettings iniFile = new JtsIniSettings();
        boolean result = iniFile.loadFile(getFilePath());
        if (isTestMode()) {
            // When isTestMode() is true, the result is true only if the file loads and
            // Logon/LastDemoLogon reads as true.
            result = result && iniFile.getBooleanValueOrDefault(LOGON, LAST_DEMO_LOGON, false);
        }
		return result;
	}
	
	public static void addRejectedTimeZone(String timeZone) {
		String timeZoneString = getSingleValue(LOGON, REJECTED_TIME_ZONES, EMPTY);
		// contains is a substring test, so adding "GMT+1" when "GMT+10" is stored is skipped. A
		// blank list stores just the zone; otherwise ",zone" is appended.
		boolean onlyNew = timeZoneString.contains(timeZone);
        if (isTestMode()) {
            if (onlyNew) {
                return;
            }
            onlyNew = AppSettings.isBlank(timeZoneString);
        }
        String newValue = onlyNew ? timeZone : timeZoneString + COMMA + timeZone;

        runInBackground(new SaveRejectedTimeZoneTask(newValue));
    	
    }

	public static void saveRejectedTimeZones(Set<String> rejectedTimeZones) {
		// When isTestMode() is true, a null or empty set clears the stored key. Otherwise the
		// zones are joined with commas in the set's iteration order.
		boolean hasTimeZones = (isNotTestMode() || rejectedTimeZones != null) && rejectedTimeZones.size() > 0;
        if (isTestMode() && hasTimeZones) {
            StringBuilder timeZoneString = new StringBuilder();

            for (Iterator<String> iter = rejectedTimeZones.iterator(); iter.hasNext(); ) {
                timeZoneString.append(iter.next());
                if (iter.hasNext()) {
                    timeZoneString.append(COMMA);
                }
            }
            runInBackground(() -> saveRejectedTimeZonesValue(timeZoneString));
            return;
        }
        runInBackground(JtsIniSettings::clearRejectedTimeZones);

	}
	
	/**
	 * An empty stored value gives a set holding one empty string, since "".split(",") returns a
	 * single empty element.
	 */
	public static Set<String> getRejectedTimeZones() {
        String str = getSingleValue(LOGON, REJECTED_TIME_ZONES, EMPTY);
		String[] rejectedTimeZones = str.split(COMMA);
		return new HashSet<String>(Arrays.asList(rejectedTimeZones));
    }
	
	public static String getUsernameDirectory(String username) {
		return getUsernameDirectory(username, (AtomicBoolean)null);
	}
	
	/**
	 * Searches the semicolon-separated "digest,directory" records for the user's digest and stops
	 * at the first match. When needsSave is given and no digest matches, ByteUtil.hash is tried
	 * too, and a match there sets needsSave so the caller can rewrite the entry. A matching record
	 * with no or an empty directory is logged and gives null.
	 */
	public static String getUsernameDirectory(String username, AtomicBoolean needsSave) {

		String usernameDirectory = null;
		JtsIniSettings iniFile = new JtsIniSettings();
		String usernameToDirectory;
        if (isTestMode()) {
            if (!iniFile.loadFile(JtsIniSettings.getFilePath())) {
                return usernameDirectory;
            }
            usernameToDirectory = iniFile.getValue(LOGON, USER_NAME_TO_DIRECTORY);
            if (usernameToDirectory == null) {
                return usernameDirectory;
            }
        } else {
            usernameToDirectory = iniFile.getValue(JtsIniSettings.getFilePath(), USER_NAME_TO_DIRECTORY);
        }

        for (String usernameAndDirectory : AppSettings.split(usernameToDirectory, SEMICOLON)) {
            List<String> tokens = AppSettings.split(usernameAndDirectory, COMMA);
            if (CollectionUtils.isEmpty(tokens)) {
                continue;
            }

            String hashedUsername = LoginUtil.digestUsername(username);
            boolean match = AppSettings.areEqual(tokens.get(0), hashedUsername);
            if (!match && needsSave != null) {
                hashedUsername = ByteUtil.hash(username);
                match = AppSettings.areEqual(tokens.get(0), hashedUsername);

                if (match) {
                    needsSave.set(true);
                }
            }

            if (!match) {
                continue;
            }

            usernameDirectory = tokens.size() <= ONE_INT ? null : tokens.get(1);

            if (AppSettings.isEmpty(usernameDirectory)) {
                LOG.warn("Wrong format of username to directory pair: {}.", usernameAndDirectory);
                usernameDirectory = null;
            }

            break;
        }
		
		return usernameDirectory;
	}
	
	/**
	 * When isTestMode() is true, the method returns when the stored directory already equals
	 * hostName and was found under the current digest. Otherwise it queues a task, passing whether
	 * an entry already existed along with the digest.
	 */
	public static void saveUsernameDirectory(String username, String hostName) {
		
		AtomicBoolean needsInitialSave = new AtomicBoolean(false);
		String usernameDirectory = getUsernameDirectory(username, needsInitialSave);
		boolean needsSave = AppSettings.areEqual(usernameDirectory, hostName);
        if (isTestMode()) {
            if (needsSave && !needsInitialSave.get()) {
                return;
            }
            needsSave = !AppSettings.isEmpty(usernameDirectory);
		}

		boolean needsSaveFinal = needsSave;
		String usernameDigest = LoginUtil.digestUsername(username);
		
		runInBackground(new SaveUsernameDirectoryTask(needsSaveFinal, usernameDigest, needsInitialSave, username, hostName));
	}	
	
    public static boolean alwaysTrue() {
        return true;
    }

    /**
     * When isTestMode() is true, keeps only keys whose upper-cased form starts with one of the
     * listed section prefixes, and stores them upper-cased: "ui.fontSize" becomes "UI.FONTSIZE" in
     * routingProps, Routing keys go to routingPropsOverride, and every other key is dropped. A set
     * that ends up empty does not replace the one already installed, and null input is ignored.
     */
    public static void loadRoutingProperties(Properties props) {
        if (props == null) {
            return;
        }
        final Set<String> allowedKeyPrefixes = new HashSet<>(
                Arrays.asList(LOGON.toUpperCase() + ".",
                        COMMUNICATION.toUpperCase() + ".",
                        IB_GATEWAY.toUpperCase() + ".",
                        QA.toUpperCase() + ".",
                        PACING.toUpperCase() + ".",
                        ROUTING.toUpperCase() + ".",
                        UI.toUpperCase() + "."));
        final Properties internalProps = new Properties();
        final Properties overrideProps = new Properties();
        if (isNotTestMode()) {
            return;
        }
        for (Iterator<Object> iter = props.keySet().iterator(); iter.hasNext(); ) {
            final String currentKey = iter.next().toString();
            final String upperCaseKey = currentKey.toUpperCase();

            for (String allowedKeyPrefix : allowedKeyPrefixes) {
                if (upperCaseKey.startsWith(allowedKeyPrefix)) {
                    // Routing keys go to the override set, all others to the internal set.
                    if (allowedKeyPrefix.startsWith(ROUTING.toUpperCase() + ".")) {
                        overrideProps.setProperty(upperCaseKey, props.getProperty(currentKey));
                    } else {
                        internalProps.setProperty(upperCaseKey, props.getProperty(currentKey));
                    }
                }
            }
        }

        if (!internalProps.isEmpty()) {
            routingProps = internalProps;
        }

        if (!overrideProps.isEmpty()) {
            routingPropsOverride = overrideProps;
        }
    }

	public static void setBoolFlagOverride(boolean boolFlagsOverride) {
		routingOverride = boolFlagsOverride;
	}

	public static void setRoutingEnabled(boolean boolFlagsActive) {
		routingEnabled = boolFlagsActive;
	}	
	
	// Routing keys follow the override switch, all other keys the general one.
	public static boolean isOverrideAllowed(String key) {
		if (key == null) {
            return false;
        }
        return key.startsWith(ROUTING.toUpperCase() + ".") ? !routingOverride : !routingEnabled;
	}
	
	/**
	 * When isTestMode() is true, a key found in IBIS_KEYS returns at once, with the v_ prefix only
	 * in IBIS mode; every other key falls through to the warning and comes back unchanged.
	 */
	private static String getIbisKey(String key) {
		if (isTestMode()) {
			for (String ibisKey : IBIS_KEYS) {
				if (AppSettings.areEqual(key, ibisKey)) {
					return AppSettings.getMode() == IApplicationContext.Mode.IBIS ?
							JtsIniSettings.V_PREFIX + key : key;
				}
			}
		}
		LOG.warn("This property cannot be splitted for IBIS: {}.", key);
		return key;
	}
	

	/**
	 * When isTestMode() is true, writes entries as "name,token;" into Communication/2ndFactor, the
	 * form readUserTokens parses with semicolons and commas. An empty map returns without writing.
	 */
	private static void saveUserTokens(Map<String, Account> userTokens) {
        if (CollectionUtils.isEmpty(userTokens)) {
            return;
        }
		
        StringBuilder encodedTokens = new StringBuilder();
        String section = COMMUNICATION;

        for (String username : userTokens.keySet()) {
            Account accessToken = userTokens.get(username);
            if (isNotTestMode()) {
                section = username;
                break;
            }
            if (AppSettings.isNotEmpty(username) && accessToken != null) {
                encodedTokens.append(username).append(",");
                encodedTokens.append(accessToken.encode());	
                encodedTokens.append(";");
			}
		}

		setSingleValue(section, SECOND_FACTOR, encodedTokens.toString());	
	}
	
	/**
	 * Parses Communication/2ndFactor into a map keyed by the stored user name. When isTestMode()
	 * is true, a RECORD_SEPARATOR found after the first character selects the control-character
	 * format; otherwise entries are split on semicolons and fields on commas.
	 */
	private static Map<String, Account> readUserTokens() {
		Map<String, Account> userTokens = new HashMap<String, Account>();
		
        String strToken = getSingleValue(COMMUNICATION, SECOND_FACTOR, null);
        boolean separated;
        if (isNotTestMode()) {
            separated = AppSettings.isEmpty(strToken);
        } else {
            if (AppSettings.isEmpty(strToken)) {
                return userTokens;
            }
            // Newer entries use control characters as separators.
            separated = strToken.indexOf(RECORD_SEPARATOR) > 0;
        }
		
        String[] tokens;
        if (separated) {
            tokens = strToken.split(GROUP_SEPARATOR);	
		} else {
			tokens = strToken.split(SEMICOLON);
		}
		
        for (String token : tokens) {
			String[] split;
            if (separated) {
                split = token.split(RECORD_SEPARATOR);
            } else {
                split = token.split(COMMA);
			}
			
            // Only the first two fields are used; anything after the token is ignored.
            String username = split.length > 0 ? split[0] : null;
            String tokenString = split.length > 1 ? split[1] : null;
			
            // Entries without a name or token are logged and skipped, so one damaged entry does
            // not stop the rest from loading.
            if (!AppSettings.isNotEmpty(username)
                    || !AppSettings.isNotEmpty(tokenString)) {
                LOG.error("AuthenticationHandler.readUserTokensFromConfig : failed to read from '{}'", token);
                continue;
            }

			try {
				Account accessToken = Account.parse(tokenString);
                // Tokens equal to Account.EMPTY are skipped, and parse errors are logged and
                // skipped as well.
                if (AppSettings.areEqual(Account.EMPTY, accessToken)) {
                    LOG.error("AuthenticationHandler.readUserTokensFromConfig: ignoring empty token '{}({})'", accessToken,
                            token);
                    continue;
                }
                userTokens.put(username, accessToken);
			} catch (Exception e) {
				LOG.error("Error parsing auth token.", e);
			}		
		}

		return userTokens;
	}
	
	/**
	 * Tokens are keyed by the user's digest. Removing the last one deletes the key instead of
	 * writing an empty value.
	 */
	public static void removeUserToken(String username) {
		if(AppSettings.isEmpty(username)) {
			return;
		}
		
		Map<String, Account> userTokens = readUserTokens();
		boolean needsToSave = false;
		String usernameDigest = LoginUtil.digestUsername(username);
		if(userTokens.containsKey(usernameDigest)) {
			userTokens.remove(usernameDigest);
			needsToSave = true;
		}

		if(needsToSave) {
			if (userTokens.isEmpty())
				removeSingleValue(COMMUNICATION, SECOND_FACTOR);
			else
				saveUserTokens(userTokens);
		}
	}

	/**
	 * The whole token list is read and parsed on every call, even when the name is empty.
	 */
	public final static Account getUserToken(String username) {
		Map<String, Account> userTokens = readUserTokens();	
		if (AppSettings.isEmpty(username)) {
			return null;
		}
		String usernameDigest = LoginUtil.digestUsername(username);
		return userTokens.get(usernameDigest);
	}
	
	/**
	 * When isTestMode() is true, an empty name is ignored and the token is stored under the user's
	 * digest, replacing any earlier one; all tokens are then read and rewritten.
	 */
	public final static void setUserToken(String username, Account token) {
		String tempUsername = username;
		if(isTestMode()) {
			if(AppSettings.isEmpty(tempUsername))
				return;
			 tempUsername = LoginUtil.digestUsername(username);
		}
		String usernameDigest = tempUsername;
		Map<String, Account> userTokens = readUserTokens();
		userTokens.put(usernameDigest, token);
		saveUserTokens(userTokens);	
	}


	/**
	 * The flag lives in a per-user section, so user "trader1" reads [u:trader1] AutoRestart, which
	 * defaults to false.
	 */
	public boolean isAutoRestart(String username) {
		boolean result = loadFile(getFilePath());
        if (isTestMode()) {
            if (result) {
                return new SettingEntry(this, userPrefix(username), AUTO_RESTART, false).getBoolean();
            }
            result = true;
        }
		return result;
	}

	public static void setAutoRestartFor(String username, boolean autoRestart) {
		runInBackground(new SaveAutoRestartTask(username, autoRestart));

	}

	
	/**
	 * When isTestMode() is true, the result is true only if the file loads and
	 * Logon/fakeAutoRestart reads as true.
	 */
	public boolean isFakeAutoRestart() {
		boolean result = loadFile(getFilePath());
        if (isTestMode()) {
            result = result && new SettingEntry(this, LOGON, FAKE_AUTO_RESTART, false).getBoolean();
        }
		return result;
	}

	private static String userPrefix(String username) {
		return "u:" + username;
	}
	
	private static void clearRejectedTimeZones() {
		removeSingleValue(LOGON, REJECTED_TIME_ZONES);
	}
	
	private static void saveRejectedTimeZonesValue(final StringBuilder timeZoneString) {
		setSingleValue(LOGON, REJECTED_TIME_ZONES,  timeZoneString.toString());
	}
	
	private static void removeIbkrBranding() {
		removeSingleValue(LOGON, IBKR_BRANDING);
	}
	
	/**
	 * When isTestMode() is true, nothing is written unless the file loads, and the value goes into
	 * the Logon section.
	 */
	private static void saveIbkrBranding(boolean lite) {
		String fileName = JtsIniSettings.getFilePath();
		
		JtsIniSettings iniFile = new JtsIniSettings();
		String section = fileName;
        if (isTestMode()) {
            if (!iniFile.loadFile(fileName)) {
                return;
            }
            section = LOGON;
        }
		
		iniFile.setValue(section, IBKR_BRANDING, lite?LITE:PRO);
		iniFile.saveToFile(fileName);
	
	}

	/**
	 * When isTestMode() is true, reloads this instance from fileName, removes the key from the
	 * settings section and rewrites the file; an absent key still leads to a rewrite.
	 */
	private void removeSettingFromFile(String fileName, String key) {
		String sectionName = fileName;
        if (isTestMode()) {
            if (!loadFile(fileName)) {
                return;
            }
            sectionName = JtsIniSettings.SETTINGS;
		}
		ConfigSection section = getOrCreateSection(sectionName);
		section.removeEntry(key);
		saveToFile(fileName);
	}


    private static void saveIniTask(ConnectionSettings endPoint, SocketSource sock) {
        saveIniNow(endPoint, sock);
    }

    /**
     * Gives code in this package access to the private saveToFile.
     */
    static boolean save(JtsIniSettings iniFile, String fileName) {
        return iniFile.saveToFile(fileName);
	}

	static Logger getLog() {
		return LOG;
	}

	static String getPrefixedKey(String key) {
		return getIbisKey(key);
	}

	/**
	 * These overloads give package code access to the private store-or-remove helpers, which drop
	 * a key whose value equals its default.
	 */
	static void setIfChanged(JtsIniSettings iniFile, String section, String key, String newValue, String predefined) {
		iniFile.setStringIfChanged(section, key, newValue, predefined);
	}

	static void setIfChanged(JtsIniSettings iniFile, String section, String key, int load, int emptyInt) {
		iniFile.setIntIfChanged(section, key, load, emptyInt);
	}

	static void setIfChanged(JtsIniSettings iniFile, String section, String gtwyKey, boolean load, boolean setupRead) {
		iniFile.setBooleanIfChanged(section, gtwyKey, load, setupRead);
	}

	static String getUserKey(String gtwy) {
		return userPrefix(gtwy);
	}
	
	/**
	 * The flag behind isTestMode(); the static initializer sets it to true.
	 */
	private static boolean settingsLoaded;

    public static void setSettingsLoaded(boolean settingsLoaded) {
        JtsIniSettings.settingsLoaded = settingsLoaded;
    }

    public static boolean isTestMode() {
        return settingsLoaded;
    }

    public static boolean isNotTestMode() {
        return !isTestMode();
    }
}
