/*
 * Hands out one shared instance whose getGatewayUrl reads the current region from RegionManager on
 * every call.
 */
package obtator.trader.common.url;

import obtator.jconnection.ConnectionSettings;

/**
 * The servers of the current region.
 */
public final class ServerUrls {

    private static final ServerUrls INSTANCE = new ServerUrls();

    public static ServerUrls getInstance() {
        return INSTANCE;
    }

    /** The login gateway of the current region; null while the region is not known. */
    public ConnectionSettings getGatewayUrl() {
        Region region = RegionManager.getInstance().getRegion();
        // A new ConnectionSettings is built from the region's login host and port on each call, so
        // a region change shows on the next call.
        return region == null || region == Region.UNKNOWN ? null : new ConnectionSettings(region.getHost(), region.getPort());
    }
}
