/*
 * Static checks on the kind of login server: the demo check defers to the misc URLs, and the
 * alternate check compares the peer host in the settings.
 */
package obtator.trader.common.url;

import obtator.jconnection.ConnectionSettings;
import obtator.jsetting.SettingsHolder;

/**
 * What kind of login server the program talks to, told by the login server's host.
 */
public final class TrustedHosts {

    private TrustedHosts() {
    }

    /** A demo server takes e-mail addresses as user names; the misc URLs say whether it is one. */
    public static boolean isDemoServer() {
        return MiscUrls.isWbDemo();
    }

    /** The alternate region's server takes the alternate user-name form. */
    public static boolean isAlternateServer() {
        ConnectionSettings peer = SettingsHolder.getInstance().getPeer();
        // Only the host is compared, ignoring case, so a peer on INTERNAL's host, which is
        // ALTERNATE's too, also counts; no peer gives false.
        return peer != null && Region.ALTERNATE.matchesHost(peer.getHostName());
    }
}
