/*
 * Static, read-only view of launcher settings passed as JVM system properties, plus a static
 * initialized flag that Launcher, AutoUpdateTask, MainWindowOpener and LoginEventHandler read to
 * decide whether to update, log in or exit. Most getters return null when their property is
 * missing; getInstallerVersion, getRestart and getApiPort supply their own fallbacks. Class
 * initialization sets the flag to true, and the private constructor keeps the class from being
 * instantiated.
 */
package jclient;

import java.util.Optional;

public class ClientEnvironment {
    private static final String PROP_PRIVATE_LABEL = "privateLabel";
    private static final String PROP_PRODUCT_NAME = "productName";
    private static final String PROP_INSTALLER_GROUP_ID = "installer.groupId";
    private static final String PROP_INSTALLER_VERSION = "installerVersion";
    private static final String PROP_INSTALL_DIR = "installDir";
    private static final String PROP_JTS_CONFIG_DIR =  "jtsConfigDir";
    private static final String PROP_API_PORT =  "apiPort";
    private static final String PROP_HIDE_TRY_DEMO = "hideTryDemo";
    private static final String PROP_HIDE_INFO = "hideInfo";
    private static final String PROP_VM_OPTIONS_PATH = "vmOptionsPath";
    private static final String PROP_RESTART = "restart";
    private static final String PROP_AUTOUPDATE_SERVICE_IMPL = "obtator.autoupdate.serviceImpl";
    private static final String PROP_INTERNAL_JARS = "internalJars";
    private static final String PROP_INTERNAL_JARS_URL = "internalJarsUrl";
    private static final String PROP_THIRD_PARTY_JARS = "thirdPartyJars";
    private static final String PROP_THIRD_PARTY_JARS_URL = "thirdPartyJarsUrl";
    private static final String PROP_MAIN_JAR_NAME = "mainJarName";
    private static final String PROP_MAIN_JAR_DIGEST = "mainJarDigest";
    private static final String PROP_LYNX = "lynx";
    private static final String PROP_FULL_VERSION = "fullVersion";
    
    
    public static String getPrivateLabel() {
        return System.getProperty( PROP_PRIVATE_LABEL);
    }

    public static String getProductName() {
        return System.getProperty( PROP_PRODUCT_NAME);
    }

    public static String getInstallerGroupId() {
      return System.getProperty(PROP_INSTALLER_GROUP_ID);
    }    

    /** @return true if running in the lynx configuration */
    public static boolean isLynx() {
        // The constant is the receiver, so a missing group id yields false rather than an
        // exception.
        return PROP_LYNX.equals( getInstallerGroupId());
    }    

    /** @return installer version, "unknown" if not set */
    public static String getInstallerVersion() {
        return System.getProperty( PROP_INSTALLER_VERSION, "unknown");
    }    

    public static String getInstallDir() {
        return System.getProperty( PROP_INSTALL_DIR);
    }

    public static String getJtsConfigDir() {
        return System.getProperty( PROP_JTS_CONFIG_DIR);
    }

    /** @return API port, empty if not set or not a number */
    public static Optional<Integer> getApiPort() {
    	Optional<Integer> rv = Optional.empty();
    	try {
    		// Integer.parseInt throws NumberFormatException for a null string too, so an absent
    		// property and "abc" both give empty, while "7496" gives 7496; negative values are not
    		// rejected.
    		rv = Optional.of(Integer.parseInt(System.getProperty(PROP_API_PORT)));
    	} catch (NumberFormatException e) {
    	}
        return rv;
    }

    public static boolean isHideTryDemo() {
        // Boolean.valueOf is true only for "true" in any case; null or "yes" give false.
        return Boolean.valueOf(System.getProperty( PROP_HIDE_TRY_DEMO));
    }

    /** True when the installer hides the info line under the demo caption. */
    public static boolean isInfoHidden() {
        // Boolean.getBoolean looks up the system property named hideInfo itself, with the same
        // rule: only "true", ignoring case, gives true.
        return Boolean.getBoolean(PROP_HIDE_INFO);
    }

    public static String getVmOptionsPath() {
        return System.getProperty( PROP_VM_OPTIONS_PATH);
    }    

    /** @return restart property, empty if not set */
    public static String getRestart() {
        // An empty string, not null, when unset, so callers can compare it without a null check.
        return System.getProperty( PROP_RESTART, "");
    }    

    public static String getAutoUpdateServiceImpl() {
        return System.getProperty( PROP_AUTOUPDATE_SERVICE_IMPL);
    }    

    /** @return internal jar names */
    public static String getInternalJars() {
        return System.getProperty( PROP_INTERNAL_JARS);
    }
    
    /** @return internal jar location */
    public static String getInternalJarsUrl() {
        return System.getProperty( PROP_INTERNAL_JARS_URL);
    }

    /** @return thirdParty jar names */
    public static String getThirdPartyJars() {
        return System.getProperty( PROP_THIRD_PARTY_JARS);
    }
    
    /** @return thirdParty jar location */
    public static String getThirdPartyJarsUrl() {
        return System.getProperty( PROP_THIRD_PARTY_JARS_URL);
    }

    public static String getMainJarName() {
        return System.getProperty( PROP_MAIN_JAR_NAME);
    }

    public static String getMainJarDigest() {
        return System.getProperty( PROP_MAIN_JAR_DIGEST);
    }
    
    public static String getFullVersion() {
        return System.getProperty( PROP_FULL_VERSION);
    }

    /** All members are static, so there is no instance: null. */
    public static ClientEnvironment getCurrent() {
        // Every call returns null; callers use the static methods.
        return null;
    }

    public static void setInitialized(boolean b) {
        initialized = b;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isNotInitialized() {
        return !isInitialized();
    }

    private static boolean initialized;

    static {
        // Runs at class initialization while the flag still holds its default false, so the flag
        // becomes true and reads false only after setInitialized(false).
        if( ClientEnvironment.isNotInitialized()) {
            setInitialized( true);
        }
    }
    private ClientEnvironment() {    	
    }
}
