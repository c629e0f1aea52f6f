/*
 * Keeps the client's current region and turns it into concrete hosts: resolveRegion picks the
 * region from the saved ini name, a suggested name or the peer host, and buildWebUrl, toRegionUrl,
 * getDamHost and resolveSetting then build addresses from that region and a map of keyed
 * overrides. getInstance hands out one shared manager unless a server bridge is active, in which
 * case the bridge's manager is used instead. The login given to setLogin decides which regions are
 * offered and can supply its own DAM host. Static helpers match regions by name or by host and map
 * fixed host names to fixed addresses.
 */
package obtator.trader.common.url;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.iserver.ServerBridge;
import obtator.iserver.ServerContext;
import obtator.jclient.login.LoginContext;
import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.ConnectionSettings;
import obtator.jsetting.JtsIniSettings;
import obtator.jutils.SLogging;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;
import obtator.jutils.ServerUrl;

/**
 * Holds the current region and resolves the region-dependent web and DAM hosts.
 */
public class RegionManager {

    private static final Logger logger = LogManager.getLogger(RegionManager.class);

    /**
     * Override key whose value is the region web host; buildWebUrl uses it and resolveSetting
     * substitutes it into other override values.
     */
    public static final String WEBSERVER_KEY        = "region_webserver";
    private static final String WEBSERVER_PLACEHOLDER = "%WEBSERVER%";

    private static final String DAM_KEY = "region_dam";

    public static boolean initialized = false;

    private static RegionManager instance;

    /**
     * With an active bridge the bridge's manager is returned and the local singleton is neither
     * created nor used. Otherwise the singleton is built lazily, with a second null check under
     * the lock so that concurrent first calls create only one instance.
     */
    public static RegionManager getInstance() {
        ServerBridge s = ServerContext.getInstance();
        if (!s.isBridgeActive()) {
            if (instance == null) {
                synchronized (Region.class) {
                    if (instance == null) {
                        instance = new RegionManager();
                    }
                }
            }
            return instance;
        }
        return ServerContext.getInstance().getUrlConfig();
    }

    /**
     * Replaces the local singleton, which getInstance returns only while no bridge is active.
     */
    public static void setInstance(RegionManager m) { instance = m; }

    protected Region _iRegion;

    public Region getRegion() { return _iRegion; }

    public LoginContext getLogin() { return _iIds; }

    public void setRegion(Region r) { _iRegion = r; }

    /**
     * The first login wins: a second call only logs a warning and keeps the earlier one.
     */
    public void setLogin(LoginContext ids) {
        if (this.getLogin() != null) {
            logger.warn("Error", new SLogging.Warning("Region is already set"));
            return;
        }
        _iIds = ids;
    }

    private LoginContext _iIds;

    /**
     * The list order matters, because findRegionForContract and findRegionByNameIn both return the
     * first match. UNKNOWN is left out of the list on purpose: findRegionByNameIn checks for it
     * separately.
     */
    public RegionManager() {
        _iRegion = Region.DEFAULT;
        _iRegions = new ArrayList<Region>();
        _iOverrides = Collections.synchronizedMap(new RegionMap(this));

        _iRegions.add(Region.DEFAULT);
        _iRegions.add(Region.GLOBAL);
        _iRegions.add(Region.EUROPE);
        _iRegions.add(Region.ASIA);
        _iRegions.add(Region.ALTERNATE);
        _iRegions.add(Region.DEV);
        _iRegions.add(Region.PACIFIC);
        _iRegions.add(Region.AMERICAS);
    }

    public boolean isKnownRegion() {
        return _iRegion != Region.UNKNOWN;
    }

    /** A login starts by itself only into a known region. */
    public boolean isAutoLoginAllowed() {
        return isKnownRegion();
    }

    public List<Region> getAvailableRegions() {
        List<Region> list = new ArrayList<Region>();

        for (Region r : _iRegions) {
            LoginContext ids = this.getLogin();
            // When a login has a region hint or is SSO, regions whose isAvailable() is true are
            // kept; otherwise, including when there is no login yet, only those whose
            // isAvailable() is false are kept.
            boolean include = (ids != null && (this.getLogin().hasRegionHint() || this.getLogin().isSso())) ? r.isAvailable() : !r.isAvailable();
            if (include) {
                list.add(r);
            }
        }

        // The current region and the region matched from the login's peer host are always added if
        // absent, so both can still be picked.
        Region current = _iRegion;
        if (current != null && !list.contains(_iRegion)) {
            list.add(_iRegion);
        }

        LoginContext login = this.getLogin();
        Region realRegion = findRegion(login != null ? login.getPeer() : null);
        if (realRegion != null && !list.contains(realRegion)) {
            list.add(realRegion);
        }
        return list;
    }

    public boolean isResolved() {
        return _iResolved != null;
    }

    /**
     * ids must not be null, since its hint and peer are read below. The ini name wins over
     * regionName; for example, an ini value of "asia" beats a suggested "europe". _iResolved is
     * set only when a name matched, so a peer-only match still leaves isResolved() false.
     */
    public void resolveRegion(LoginContext ids, String regionName) {
        this.setLogin(ids);

        String previousName = this.readSavedRegionName();
        Region previous = this.findRegionByName(previousName);
        logger.debug("Region: from ini {} -> {}", previousName, previous);

        // 1. Region saved in the ini file
        Region match = previous;

        // 2. Suggested region
        if (match == null) {
            match = this.findRegionByName(regionName);
            logger.debug("Region: suggested {} -> {}", regionName, match);
        }

        if (match != null) {
            // 3. Refine the 'int' region by the peer host.
            if (ids.hasRegionHint() && AppSettings.equalsIgnoreCase(match.getName(), Region.ALTERNATE.getName())
                    && AppSettings.equalsIgnoreCase(Region.INTERNAL.getHost(), ids.getPeer().getHostName())) {
                match = this.findRegion(ids.getPeer());
                logger.debug("Region: refine 'int' by peer {} -> {}", ids.getPeer().getHostName(), match);
            }
            _iResolved = match;
            _iRegion = _iResolved;
        } else {
            _iResolved = null;
            // Neither name matched, so the peer host decides, and UNKNOWN is the fallback, which
            // also turns off isAutoLoginAllowed.
            match = this.findRegion(ids.getPeer());

            if (match != null) {
                // 4. Resolve by peer host
                _iRegion = match;
                logger.debug("Region: by peer {} -> {}", ids.getPeer().getHostName(), match);
            } else {
                _iRegion = Region.UNKNOWN;
            }
        }

        logger.info("Region: {}", _iRegion);
        // With a debug handle present, each resolution raises the UrlSource download mode by one.
        if (AppSettings.getDebugHandle() != null) {
            UrlSource.setDownloadMode(UrlSource.getDownloadMode() + 1);
        }
    }

    protected Region _iResolved;

    private String getWebserverUrl() {
        return _iOverrides.get(WEBSERVER_KEY);
    }

    protected Region findRegion(ConnectionSettings host) {
        return findRegionForContract(host, _iRegions);
    }

    /**
     * Maps a peer host to one of the candidate regions. A special host only matches a region of the same type.
     */
    public static Region findRegionForContract(ConnectionSettings host, Iterable<Region> candidates) {
        // A null host or an empty host name matches nothing.
        if (host == null || AppSettings.isEmpty(host.getHostName())) {
            return null;
        }
        ConnectionSettings normalized = ConnectionHandler.normalize(host);
        String real = normalized.getHostName().toLowerCase().trim();
        for (Region r : candidates) {
            if (r.matchesHost(real)) {
                // A host in SPECIAL_HOSTS matches only a region whose type equals the normalized
                // host's type; any other host takes the first region whose matchesHost accepts it.
                if ((r.getType() == normalized.getType()) || !(Region.SPECIAL_HOSTS.contains(real))) {
                    return r;
                }
            }
        }
        return null;
    }

    protected Region findRegionByName(String region) {
        return findRegionByNameIn(region, _iRegions);
    }

    public static Region findRegionByNameIn(String region, Iterable<Region> candidates) {
        // Names compare case-insensitively; an empty or null name gives null.
        if (AppSettings.isEmpty(region)) return null;
        for (Region r : candidates) {
            if (AppSettings.equalsIgnoreCase(region, r.getName())) {
                return r;
            }
        }
        // UNKNOWN is found by name even though it is not among the candidates.
        if (AppSettings.equalsIgnoreCase(region, Region.UNKNOWN.getName())) {
            return Region.UNKNOWN;
        }
        return null;
    }

    public void saveCurrentRegion() {
        saveRegion(_iRegion);
    }

    /**
     * The ini file is read again on each call; if it has no known region name, the in-memory
     * region is returned.
     */
    public Region getSavedOrCurrentRegion() {
        Region r = this.findRegionByName(this.readSavedRegionName());
        return (r != null) ? r : _iRegion;
    }

    /**
     * A file that fails to load or any exception while reading gives null, with the exception
     * logged.
     */
    private String readSavedRegionName() {
        try {
            JtsIniSettings s = new JtsIniSettings();
            if (s.loadFile(JtsIniSettings.getFilePath())) {
                return s.getRegion(s);
            }
        } catch (Exception e) {
            logger.info("Exception: " + e, e);
        }
        return null;
    }

    /** Makes the region the current one and saves it. */
    public void select(Region r) {
        setRegion(r);
        saveRegion(r);
    }

    public void saveRegion(Region r) {
        JtsIniSettings.saveRegion(r.getName(), null);

        // When JtsIniSettings reports the original file as changed, the region is written a second
        // time.
        if (JtsIniSettings.isOriginalFileChanged()) {
            JtsIniSettings.saveRegion(r.getName(), null);
        }
    }

    public String buildWebUrl(String s) {
        String str = _iRegion.isUsable() ? this.getWebserverUrl() : null;

        if (str == null) {
            str = _iRegion.getDefaultHost().toLowerCase();
        }

        if (AppSettings.isEmpty(str)) {
            logger.warn("Error", new SLogging.Warning("No website identified for region:" + _iRegion));
            return null;
        }

        // A separator is added only when neither side supplies one.
        if (!str.endsWith("/")) {
            if (!s.startsWith("/")) {
                str += "/";
            }
        }

        if (!ServerUrl.isSupportedUrl(str)) {
            str = "http://" + str;
        }

        logger.info("WebRegionURL Path:{} URL:{}", s, str + s);

        return str + s;
    }

    /**
     * The login's SsoRegionDamHost value wins, then the region_dam override with the web host
     * filled in, then a fixed fallback host.
     */
    public String getDamHost() {
        String host = null;
        if (_iIds != null) {
            host = _iIds.getValue("SsoRegionDamHost");
        }

        if (AppSettings.isNotEmpty(host)) {
            logger.info("Using custom DAM host {}", host);
            return host;
        }
        host = this.resolveSetting(DAM_KEY);
        if (host == null) host = "api.brokerweb.example";
        return host;
    }

    /**
     * Keeps only the path and query of url and moves them onto the region web host, upgrading to
     * https when the input was https. A malformed url falls back to returning the input unchanged.
     */
    public String toRegionUrl(String url) {
        try {
            String s = new URL(url).getFile();
            String s2 = this.buildWebUrl(s);

            if (ServerUrl.isHttpsUrl(url)) {
                s2 = ServerUrl.toHttps(s2);
            }

            return s2;
        } catch (Exception e) {
            logger.info("Exception: " + e, e);
        }
        return url;
    }

    public String resolveSetting(String key) {
        return replaceWebserverPlaceholder(_iOverrides.get(key), this.getWebserverUrl());
    }

    /**
     * Substitutes the first {@code %WEBSERVER%} placeholder with the webserver host. When the webserver host or the pattern is empty the pattern is returned unmodified.
     */
    public static String replaceWebserverPlaceholder(String pattern, String webserver) {
        // replaceFirst treats the placeholder as a regex and webserver as a replacement string, so
        // a '$' or '\' in webserver is read specially. Example: "%WEBSERVER%/dam" with
        // "web.example" gives "web.example/dam".
        if (AppSettings.isNotEmpty(webserver) && AppSettings.isNotEmpty(pattern)) {
            pattern = pattern.replaceFirst(WEBSERVER_PLACEHOLDER, webserver);
        }
        return pattern;
    }

    private static String normalize(String s) {
        return AppSettings.nullToEmpty(s).trim();
    }

    public void putOverride(String key, String value) {
        _iOverrides.put(key, value);
    }

    public static boolean isCurrentRegion(Region region) {
        if (region == null) return false;
        return region.equals(RegionManager.getInstance().getRegion());
    }

    private final List<Region> _iRegions;
    private final Map<String, String> _iOverrides;

    static String normalizeName(String name) {
        return normalize(name);
    }

    /**
     * An IP literal is returned as is. Only the eTWS and eMCOMS modes look up the lowercased host
     * name in the fixed table below; several names map to the same address.
     */
    public static String resolveHost(ConnectionSettings host, WebRegionMgr.CookbookMode mode) {
        if (host == null) return null;
        boolean isIpAddress = AppSettings.isIpAddress(host.getHostName());

        if (isIpAddress) return host.getHostName();

        switch (mode) {
            case eTWS:
            case eMCOMS: {
                switch (host.getHostName().toLowerCase()) {
                    case "download2.broker.example":
                    case "download.broker.example": {
                        return "203.0.113.16";
                    }
                    case "broker.example":
                    case "www.broker.example":
                    case "brokerweb.example":
                    case "www.brokerweb.example": {
                        return "203.0.113.18";
                    }
                    case "clientportal.example":
                    case "www.clientportal.example": {
                        return "203.0.113.19";
                    }
                    case "hdc1.gateway.example": {
                        return "203.0.113.10";
                    }
                    case "hdc1_hb1.gateway.example": {
                        return "203.0.113.2";
                    }
                    case "mcgw1.gateway-cn.example": {
                        return "203.0.113.11";
                    }
                    case "mcgw2.gateway-cn.example": {
                        return "203.0.113.14";
                    }
                    case "gw1.gateway.example": {
                        return "203.0.113.3";
                    }
                    case "gw2.gateway.example": {
                        return "203.0.113.4";
                    }
                    case "gw3.gateway.example": {
                        return "203.0.113.5";
                    }
                    case "gw4.gateway.example": {
                        return "203.0.113.6";
                    }
                    case "gw5.gateway.example": {
                        return "203.0.113.7";
                    }
                    case "gw6.gateway.example": {
                        return "203.0.113.8";
                    }
                    case "gw1beta.gateway.example": {
                        return "203.0.113.15";
                    }
                    case "wit1.broker.example": {
                        return "203.0.113.17";
                    }
                    case "s3.amazonws.com": {
                        return "203.0.113.20";
                    }
                    case "risk.broker.example": {
                        return "203.0.113.21";
                    }
                    case "ndc1.gateway.example": {
                        return "203.0.113.1";
                    }
                    case "ndc1_hb1.gateway.example": {
                        return "203.0.113.2";
                    }
                    case "mcgw1_hb1.gateway-cn.example": {
                        return "203.0.113.12";
                    }
                    case "mcgw1_hb2.gateway-cn.example": {
                        return "203.0.113.13";
                    }
                    case "cdc1.gateway.example": {
                        return "203.0.113.2";
                    }
                    case "cdc1_hb1.gateway.example": {
                        return "203.0.113.3";
                    }
                    case "zdc1.gateway.example": {
                        return "203.0.113.9";
                    }
                    case "zdc1_hb1.gateway.example": {
                        return "203.0.113.2";
                    }
                    case "gdc1.gateway.example": {
                        return "203.0.113.3";
                    }
                    case "gdc1_hb1.gateway.example": {
                        return "203.0.113.2";
                    }
                }
                // An unlisted host is logged as an error unless debug is on, and its name is
                // returned unchanged.
                if (!Flags.isDebugEnabled()) {
                    logger.error("missing ip for [{}]", host.getHostName().toLowerCase());
                }
                return host.getHostName();
            }
        }
        // Modes other than eTWS and eMCOMS return the host name unchanged.
        return host.getHostName();
    }
}
