/*
 * Holds launcher state in static fields: the settings directory, the BEE user and the login
 * context, each with a plain getter and setter. One shared instance carries the connection guard
 * and reads restart data and the login peer. getPath resolves file names against the settings
 * directory. Until setDir is called, getPath returns the bare file name and isCurrentDir returns
 * false.
 */
package obtator.jsetting;

import java.io.File;
import java.io.IOException;

import obtator.autorestart.AutoRestartData;
import obtator.autorestart.AutoRestartFiles;
import obtator.jclient.BeeUser;
import obtator.jclient.login.LoginContext;
import obtator.jconnection.ConnectionSettings;
import obtator.jutils.AppSettings;

/**
 * Where the settings files are: the settings directory the launcher was started with.
 */
public class SettingsHolder {

	private static String settingsDir;

	public static String getSettingsDir() {
		return settingsDir;
	}

	public static void setDir(String dir) {
		settingsDir = dir;
	}

	/** The directory settings go to when none is picked: the installer's, else the current one. */
	public static String getDefaultDir() {
		String configDir = jclient.ClientEnvironment.getJtsConfigDir();
		return AppSettings.isEmpty(configDir) ? settingsDir : configDir;
	}

	public static boolean isCurrentDir(String dir) {
		// Compares absolute forms, which resolve a relative path against the working directory but
		// do not collapse ".." or follow links, so "x/../cfg" and "cfg" do not match.
		return settingsDir != null && new File(dir).getAbsoluteFile().equals(new File(settingsDir).getAbsoluteFile());
	}


	/**
	 * The path of a file in the settings directory.
	 */
	public static String getPath(String fileName) {
		// With settingsDir still null, the File constructor treats fileName as a path of its own,
		// relative to the working directory.
		return new File(settingsDir, fileName).getPath();
	}

	private static BeeUser beeUser;

	/** The BEE user the next login logs in as, or null for none. */
	public static BeeUser getBeeUser() {
		return beeUser;
	}

	/** Keeps the BEE user the next login logs in as, or null for none. */
	public static void setBeeUser(BeeUser user) {
		beeUser = user;
	}

	/** The restart data the last session left in a user directory of the settings directory, or null. */
	public AutoRestartData getAutoRestartData() {
		String userDirname = AutoRestartFiles.findUserDirname();
		try {
			// An IOException while reading counts as no data; unchecked exceptions still
			// propagate.
			return userDirname != null ? AutoRestartFiles.readDataFromUserDir(userDirname) : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static LoginContext loginContext;

	/**
	 * The context of the current login, or null while none has started.
	 */
	public static LoginContext getLoginContext() {
		return loginContext;
	}

	public static void setLoginContext(LoginContext context) {
		loginContext = context;
	}

	private static final SettingsHolder INSTANCE = new SettingsHolder();

	public static SettingsHolder getInstance() {
		return INSTANCE;
	}

	private final ConnectionGuard connectionGuard = new ConnectionGuard();

	public ConnectionGuard getConnectionGuard() {
		return connectionGuard;
	}

	/**
	 * The login server named in jts.ini ([Communication] Peer, "host:port" or "host"), or null
	 * when none is set.
	 */
	public ConnectionSettings getPeer() {
		String peer = JtsIniSettings.getPeer();
		if (AppSettings.isBlank(peer)) {
			return null;
		}
		// The last colon splits host from port: "srv:4001" gives host "srv" and port 4001. "srv",
		// or ":4001" with its colon at index 0, gives the whole trimmed text with port -1.
		int colon = peer.lastIndexOf(':');
		try {
			return colon > 0 ? new ConnectionSettings(peer.substring(0, colon).trim(), Integer.parseInt(peer.substring(colon + 1).trim()))
					: new ConnectionSettings(peer.trim(), -1);
		} catch (NumberFormatException e) {
			// A non-numeric port, as in "srv:abc", also keeps the whole trimmed text as the host,
			// with port -1.
			return new ConnectionSettings(peer.trim(), -1);
		}
	}

	/** The launcher has no debug setting of its own; the "debug" system property turns it on. */
	public boolean isDebug() {
		return false;
	}
}
