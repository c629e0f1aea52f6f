/*
 * Classifies the installation from environment properties. Without an installer group id it is
 * NONE; otherwise a non-empty private label gives the white-label variant, and no label gives
 * INSTALL4J.
 */
package obtator.autoupdate;

import jclient.ClientEnvironment;
import obtator.jutils.AppSettings;

/**
 * How the program was installed, told from the properties the installer's launcher sets.
 */
public enum InstallerType {
    /** Not installed by the installer (no installer group id). */
    NONE,
    INSTALL4J,
    /** Installed by the installer under a private label. */
    INSTALL4J_WHITE_LABEL;

    public static InstallerType getInstance() {
        // The group id is checked first, so a private label without a group id still yields NONE.
        if (ClientEnvironment.getInstallerGroupId() == null) {
            return NONE;
        }
        return AppSettings.isNotEmpty(ClientEnvironment.getPrivateLabel()) ? INSTALL4J_WHITE_LABEL : INSTALL4J;
    }

    /**
     * Both installer variants count as updatable.
     */
    public boolean isInstall4jUpdatable() {
        return this != NONE;
    }

    public boolean isInstall4jWhiteLabeled() {
        return this == INSTALL4J_WHITE_LABEL;
    }
}
