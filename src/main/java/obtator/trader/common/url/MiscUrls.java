/*
 * Caches the key=value pairs a login server returns and lets callers wait for them.
 * requestMiscUrls queues a callback and, unless a request is already pending, makes a
 * UrlConnection and starts its requester; onMiscUrls stores the answer when asked, clears the
 * pending flag and runs the queue through runCallbacks. All static state (the values, the queue,
 * the loaded, pending and endpoint flags and the current connection) is shared by every instance
 * and guarded by LOCK. An instance holds only a key into the values.
 */
package obtator.trader.common.url;

import java.awt.Component;
import java.awt.Desktop;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jconnection.BaseConnection;
import obtator.jconnection.ConnectionSettings;
import obtator.jsetting.SettingsHolder;

/**
 * The URLs and values the login server sends on request (NS 528, answered by 529 with key=value
 * fields), and the web pages named by them. The callbacks of a request always run, whether the
 * server answered or could not be reached.
 */
public class MiscUrls {

    private static final Logger LOG = LogManager.getLogger(MiscUrls.class);
    /**
     * Guards every static field below; getLock lets other classes of the package take the same
     * lock.
     */
    private static final Object LOCK = new Object();

    static final String GSTAT_KEY = "gstat";
    static final String WB_DEMO_KEY = "wbDemo";
    static final String PRIMARY_AUTH_KEY = "primaryAuth";
    static final String SECONDARY_AUTH_KEY = "secondaryAuth";

    /**
     * Each public constant is only a key; its URL exists once a stored answer contained that key.
     */
    public static final MiscUrls SDSA_AD = new MiscUrls("sdsaAd");
    public static final MiscUrls SDSA_HELP = new MiscUrls("sdsaHelp");
    public static final MiscUrls PASS_CHANGE_IB = new MiscUrls("passChangeIb");
    public static final MiscUrls CUSTOMER_SERVICE = new MiscUrls("customerService");
    /** Whether the login window offers the name-resolution modes. */
    public static final MiscUrls COOKBOOK = new MiscUrls("cookbook");

    /**
     * Written only by onMiscUrls with store set; putAll overwrites keys sent again and keeps the
     * rest, and nothing here removes entries.
     */
    private static final Map<String, String> values = new HashMap<>();
    /**
     * Waiting callbacks in arrival order; a Runnable queued twice runs twice.
     */
    private static final List<Runnable> callbacks = new ArrayList<>();
    /**
     * Set by the first stored answer and never cleared in this class; from then on requestMiscUrls
     * runs callbacks at once without a request.
     */
    private static boolean loaded;
    /**
     * Makes later requestMiscUrls calls join the request in flight instead of opening another
     * connection.
     */
    private static boolean requestPending;
    /**
     * Set by every answer, stored or not, and cleared only by consumeEndpointChanged.
     */
    private static boolean endpointChanged;
    private static UrlConnection connection;

    private final String key;

    private MiscUrls(String key) {
        this.key = key;
    }

    /** The page this URL names, or null while the server has not sent it. */
    public String getUrl() {
        // Null before a stored answer arrives, or when no answer held this key.
        return getValue(key);
    }

    /** Opens the page in the browser, once the misc URLs are there. */
    public void open(Component parent) {
        requestMiscUrls(new MiscUrlLoadTask(this, null, parent));
    }

    /**
     * Runs the callback once the misc URLs are there: now if they are, else when the request that
     * this starts or joins ends, also when the server cannot be reached.
     */
    public static void requestMiscUrls(Runnable callback) {
        synchronized (LOCK) {
            if (loaded) {
                // When loaded, the callback runs now on the calling thread while LOCK is held,
                // unlike queued callbacks, which run outside it.
                new MiscUrlConnectTask(callback).run();
                return;
            }
            callbacks.add(callback);
            // Only the first caller while a request is pending creates a connection; the others
            // just queue.
            if (requestPending) {
                return;
            }
            requestPending = true;
            connection = new UrlConnection(true);
        }
        // The requester is started outside the lock; a false result is handled at once as a failed
        // connect.
        if (!UrlConnection.startRequester(connection)) {
            UrlConnection.handleConnectFailed(connection);
        }
    }

    /**
     * Asks the server of the connection for the misc URLs, as a check that it answers; the
     * callback, or the owner when there is none, runs when it ends.
     */
    public static void requestWithConnection(Runnable owner, UrlConnection urlConnection, Runnable callback) {
        synchronized (LOCK) {
            // Unlike requestMiscUrls this ignores loaded and pending: it drops the current
            // connection and starts a new request on the given one, and callbacks already queued
            // run with its answer; resetConnection takes LOCK again, which Java's reentrant
            // monitors allow.
            resetConnection();
            // A null callback queues the owner in its place.
            callbacks.add(callback != null ? callback : owner);
            requestPending = true;
            connection = urlConnection;
        }
        if (!UrlConnection.startRequester(urlConnection)) {
            UrlConnection.handleConnectFailed(urlConnection);
        }
    }

    /** Runs the task once the misc URLs are there. */
    public static void runWhenLoaded(Runnable task) {
        requestMiscUrls(task);
    }

    /** The server's answer to the request of the connection. */
    public static void onMiscUrls(BaseConnection from, Map<String, String> received, boolean store) {
        synchronized (LOCK) {
            LOG.info("Received {} misc URLs from {}", Integer.valueOf(received.size()), from.getEndpoint());
            // With store false the values and loaded stay as they were, yet the pending flag is
            // cleared and the queue still runs, so every waiting caller gets its callback either
            // way.
            if (store) {
                values.putAll(received);
                RegionManager regions = RegionManager.getInstance();
                // Each received pair is also handed to the RegionManager instance through
                // putOverride.
                received.forEach(regions::putOverride);
                loaded = true;
            }
            endpointChanged = true;
            requestPending = false;
        }
        // Callbacks run after LOCK is released.
        runCallbacks();
    }

    /** The request of the connection ended without an answer. */
    public static void onMiscUrlsFailed(BaseConnection from) {
        // Only a UrlConnection is handled; for any other connection this does nothing.
        if (from instanceof UrlConnection) {
            UrlConnection.handleConnectFailed((UrlConnection) from);
        }
    }

    /** Drops the connection of the current request. */
    public static void resetConnection() {
        // Only the connection is dropped; the pending flag and the queued callbacks stay.
        synchronized (LOCK) {
            if (connection != null) {
                UrlConnection.disconnect(connection, connection.getSocketSessionId());
                connection = null;
            }
        }
    }

    /** Opens the page of the URL, or reports the message when the server sent no such URL. */
    static void openUrlFor(MiscUrls url, String messageText, boolean report, Component parent) {
        String link = url.getUrl();
        // Desktop.getDesktop throws without desktop support, a malformed link fails in the URI
        // constructor, and browse can throw an IOException; each falls through to the warning
        // below like a missing link.
        try {
            if (link != null) {
                Desktop.getDesktop().browse(new URI(link));
                return;
            }
        } catch (Exception e) {
            LOG.warn("Cannot open " + link, e);
        }
        LOG.warn("No URL for {}: {}", url.key, messageText);
        if (report) {
            JOptionPane.showMessageDialog(parent, messageText);
        }
    }

    public static boolean isLoaded() {
        synchronized (LOCK) {
            return loaded;
        }
    }

    /** True once after a server answered a request. */
    public static boolean consumeEndpointChanged() {
        synchronized (LOCK) {
            // Read and cleared under the lock, so of two callers only one sees true for one
            // answer.
            boolean changed = endpointChanged;
            endpointChanged = false;
            return changed;
        }
    }

    private static String getValue(String key) {
        synchronized (LOCK) {
            return values.get(key);
        }
    }

    /** The base URL of the bulletins service. */
    public static String getGstatUrl() {
        return getValue(GSTAT_KEY);
    }

    /** The extra demo account types, by priority; null when the server sent none. */
    public static DemoUser[] getAdditionalDemoUsers() {
        // The stored value is parsed into a new AdditionalDemoUsers on every call.
        return new AdditionalDemoUsers(getValue(AdditionalDemoUsers.additionalDemoUsersKey)).getEntries();
    }

    public static boolean hasAdditionalDemoUsers() {
        DemoUser[] users = getAdditionalDemoUsers();
        // False for null and for an empty array alike.
        return users != null && users.length > 0;
    }

    /** True when the server offers the demo login. */
    public static boolean isWbDemo() {
        // Boolean.parseBoolean gives true only for "true" in any letter case; a missing key gives
        // false, and so does "yes".
        return Boolean.parseBoolean(getValue(WB_DEMO_KEY));
    }

    public static boolean usePrimaryAuth() {
        return Boolean.parseBoolean(getValue(PRIMARY_AUTH_KEY));
    }

    public static boolean useSecondaryAuth() {
        return Boolean.parseBoolean(getValue(SECONDARY_AUTH_KEY));
    }

    /** The login server of the misc-URLs request: jts.ini's peer, else the primary region's. */
    static ConnectionSettings getDefaultEndpoint() {
        // A peer set in the settings always wins over the primary region's host and port.
        ConnectionSettings peer = SettingsHolder.getInstance().getPeer();
        return peer != null ? peer : new ConnectionSettings(Region.PRIMARY.getHost(), Region.PRIMARY.getPort());
    }

    static Logger getLogger() {
        return LOG;
    }

    static Object getLock() {
        return LOCK;
    }

    /** True when no callback waits for a request. */
    static boolean isIdle() {
        synchronized (LOCK) {
            return callbacks.isEmpty();
        }
    }

    /** Runs and forgets the callbacks waiting for the request. */
    static void runCallbacks() {
        List<Runnable> waiting;
        synchronized (LOCK) {
            // The queue is copied and cleared under the lock and run outside it, so a callback
            // that queues again adds to a fresh list and does not hold LOCK while it works.
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Runnable callback : waiting) {
            new MiscUrlConnectTask(callback).run();
        }
    }

    static void setRequestPending(boolean pending) {
        synchronized (LOCK) {
            requestPending = pending;
        }
    }

    static void setConnection(UrlConnection urlConnection) {
        synchronized (LOCK) {
            connection = urlConnection;
        }
    }
}
