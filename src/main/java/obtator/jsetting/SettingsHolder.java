package obtator.jsetting;

import java.io.File;

import obtator.jclient.login.LoginContext;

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

	/**
	 * The path of a file in the settings directory.
	 */
	public static String getPath(String fileName) {
		return new File(settingsDir, fileName).getPath();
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

	/** The launcher has no debug setting of its own; the "debug" system property turns it on. */
	public boolean isDebug() {
		return false;
	}
}
