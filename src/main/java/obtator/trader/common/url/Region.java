/*
 * Defines the fixed set of login regions as immutable constants, each built once through the
 * private constructor, so regions are compared by identity (ServerUrls checks == Region.UNKNOWN).
 * Every known region uses port 4000 on its own login host except INTERNAL, which shares
 * ALTERNATE's host on port 4001. getType returns that port, so the type is what separates those
 * two. All regions but UNKNOWN point at the same website host.
 */
package obtator.trader.common.url;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A region of login servers: its name as saved in jts.ini, the login host and port, and the web
 * host of its website. Regions that share a login host are told apart by their type, the port.
 */
public final class Region {

    private static final String WEB_HOST = "www.brokerweb.example";

    public static final Region DEFAULT = new Region("us", "ndc1.gateway.example", 4000, WEB_HOST, false, true);
    public static final Region GLOBAL = new Region("global", "gw1.gateway.example", 4000, WEB_HOST, false, true);
    public static final Region EUROPE = new Region("eu", "zdc1.gateway.example", 4000, WEB_HOST, false, true);
    public static final Region ASIA = new Region("asia", "hdc1.gateway.example", 4000, WEB_HOST, false, true);
    /**
     * ALTERNATE and INTERNAL share one login host, so SPECIAL_HOSTS ends up with a single entry,
     * and matchesHost alone cannot tell the two apart.
     */
    public static final Region ALTERNATE = new Region("int", "gdc1.gateway.example", 4000, WEB_HOST, true, true);
    /**
     * DEV is the only region that is available but not usable.
     */
    public static final Region DEV = new Region("dev", "cdc1.gateway.example", 4000, WEB_HOST, true, false);
    public static final Region PACIFIC = new Region("cn", "mcgw1.gateway-cn.example", 4000, WEB_HOST, false, true);
    public static final Region AMERICAS = new Region("americas", "gw2.gateway.example", 4000, WEB_HOST, false, true);
    public static final Region INTERNAL = new Region("internal", "gdc1.gateway.example", 4001, WEB_HOST, true, true);
    /**
     * UNKNOWN has no host, port 0 and no website, and is neither available nor usable; ServerUrls
     * gives no gateway for it.
     */
    public static final Region UNKNOWN = new Region("unknown", "", 0, "", false, false);
    /** The login server a new installation connects to. */
    public static final Region PRIMARY = DEFAULT;

    /** Login hosts that serve more than one region. */
    public static final Set<String> SPECIAL_HOSTS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            ALTERNATE.getHost(), INTERNAL.getHost())));

    private final String name;
    private final String host;
    private final int port;
    private final String defaultHost;
    private final boolean available;
    private final boolean usable;

    private Region(String name, String host, int port, String defaultHost, boolean available, boolean usable) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.defaultHost = defaultHost;
        this.available = available;
        this.usable = usable;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Returns the port, so ALTERNATE gives 4000 and INTERNAL gives 4001.
     */
    public int getType() {
        return port;
    }

    /** True when the lower-case host is this region's login host. */
    public boolean matchesHost(String host) {
        // equalsIgnoreCase matches a mixed-case host too, and a null argument gives false.
        return this.host.equalsIgnoreCase(host);
    }

    /** True for the regions listed only for logins with a region hint or SSO. */
    public boolean isAvailable() {
        return available;
    }

    /** True when the website host sent with the misc URLs applies to this region. */
    public boolean isUsable() {
        return usable;
    }

    /** The host of the region's own website. */
    public String getDefaultHost() {
        return defaultHost;
    }

    @Override
    public String toString() {
        return name;
    }
}
