/*
 * Fetches bulletin content from a server and hands it to the message panel. start schedules
 * sendRequest on one named thread, at once and then 180 seconds after each run ends, and stop
 * shuts that thread down so a later start can make a new one. sendRequest builds a JSON body and
 * posts it. The body carries the client version, locale, time zone, theme and font size, plus the
 * optional peer, user and white label set through the setters. It passes the response text, or an
 * empty string on failure, to the panel. The setters write volatile fields that the scheduler
 * thread reads.
 */
package obtator.gstat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jclient.ClientEnvironment;
import obtator.autoupdate.InstallerType;
import obtator.jfix.ThreadContext;
import obtator.ji18n.LocaleUtil;
import obtator.jtscomponents.plaf.Theme;
import obtator.jutils.AppSettings;
import obtator.jutils.NamedThread;
import obtator.jutils.ServerUrl;
import obtator.trader.common.url.MiscUrls;

public class GlobalStats {

    private static final Logger logger = LogManager.getLogger(GlobalStats.class);

    private static final String bulletinsPath = "/bulletins";
    private static final String threadName = "GstatMessageMgr";
    private static final int refreshSeconds = 180;

    /**
     * Taken from the full client version, else the thread context version, and setDetails may
     * replace it. While it is empty, start schedules nothing.
     */
    private volatile String productVersion;
    private final GstatMessagePanel msgPanel;
    /**
     * Makes start and stop act once per cycle: a second start before stop returns early, and so
     * does stop when nothing was started.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Set while a request for the misc URLs is outstanding. Only the callback passed to
     * requestMiscUrls clears it, so sendRequest issues at most one such request at a time.
     */
    private final AtomicBoolean requestPending = new AtomicBoolean(false);
    private ScheduledExecutorService scheduler;
    private volatile String peer;
    private volatile String userName;
    private volatile boolean paper;

    public GlobalStats(GstatMessagePanel gstatMsgPanel) {
        Objects.requireNonNull(gstatMsgPanel, "msgPanel is null");
        String fullVersion = ClientEnvironment.getFullVersion();
        if (AppSettings.isNotEmpty(fullVersion)) {
            productVersion = fullVersion;
        } else {
            productVersion = ThreadContext.getVersion();
        }
        msgPanel = gstatMsgPanel;
        // Carries the shared flag state over to the panel class
        if (AppSettings.getFlags() != null) {
            GstatMessagePanel.setFlags(new int[5]);
        }
    }

    public GstatMessagePanel getMsgPanel() {
        return msgPanel;
    }

    /**
     * The version of the client that logs in, which the bulletins are asked for; the login's
     * session is only logged.
     */
    public void setDetails(String version, String sessionId) {
        if (AppSettings.isNotEmpty(version)) {
            productVersion = version;
        }
        logger.info("Bulletins for version {} of session {}", version, sessionId);
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public void setUser(String userName, boolean paper) {
        this.userName = userName;
        this.paper = paper;
    }

    public void start() {
        // The queryable check runs before the flag, so a refused start leaves started false and a
        // later call can still start.
        if (!isQueryable() || !started.compareAndSet(false, true))
            return;
        logger.info("Starting GstatMessageMgr...");
        scheduler = Executors.newScheduledThreadPool(1, GlobalStats::newThread);
        // With an initial delay of zero the first fetch runs at once. With a fixed delay the 180
        // seconds count from the end of one request to the start of the next, so a slow server
        // stretches the period instead of stacking runs.
        scheduler.scheduleWithFixedDelay(this::onScheduledTick, 0, refreshSeconds, TimeUnit.SECONDS);
    }

    public void stop() {
        // Returns when not started. shutdownNow interrupts a request in progress and drops the
        // pending tick, and clearing started lets a later start build a fresh scheduler.
        if (!started.compareAndSet(true, false) || scheduler == null)
            return;
        logger.info("Stopping GstatMessageMgr...");
        scheduler.shutdownNow();
    }

    public void sendRequest() {
        // Only the first caller while the URLs are missing asks for them again; later callers go on
        if (!MiscUrls.isLoaded() && requestPending.compareAndSet(false, true)) {
            logger.warn("Misc URLs have not been received. Resending request...");
            MiscUrls.requestMiscUrls(this::resetPending);
            // Returns without updating the panel, so its current content stays until a later tick.
            return;
        }
        // Also reached while the URLs are still missing but a request for them is pending; then
        // whatever getGstatUrl returns decides between posting and the warning below.
        String baseUrl = MiscUrls.getGstatUrl();
        // Stays empty on every failure below, so the panel is then given an empty string.
        String content = "";

        if (AppSettings.isNotEmpty(baseUrl)) {
            // The font size is the pixel size of the Swing panel font, for example 12 becomes
            // "fontSize":"12px" in the body.
            QueryParamsBuilder builder = QueryParamsBuilder.create()
                    .withProductVersion(productVersion)
                    .withLanguage(LocaleUtil.getCurrent())
                    .withTimeZone(TimeZone.getDefault())
                    .withTheme(Theme.isDark())
                    .withFontSize(UIManager.getFont("Panel.font").getSize());
            // Peer, user with its paper or live type, and white label are only added when set, so
            // the body holds no empty values for them.
            if (AppSettings.isNotEmpty(peer))
                builder = builder.withPeer(peer);
            if (AppSettings.isNotEmpty(userName))
                builder = builder.withUser(userName, paper);
            if (InstallerType.getInstance().isInstall4jWhiteLabeled()) {
                String privateLabel = ClientEnvironment.getPrivateLabel();
                if (AppSettings.isNotEmpty(privateLabel)) {
                    builder = builder.withWhiteLabel(privateLabel);
                }
            }
            String data = builder.build();
            String url = baseUrl + bulletinsPath;
            ServerUrl serverUrl = new ServerUrl(url);
            HttpURLConnection connection = null;
            // maskUser replaces the user name with *** so this log line does not carry it.
            logger.info("Sending a request to GSTAT [url={},data='{}']...", url, QueryParamsBuilder.maskUser(data));
            try {
                connection = serverUrl.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestMethod("POST");
                StringBuilder responseBuilder = new StringBuilder();
                // The body must be fully written and the stream closed before getInputStream,
                // which completes the request and reads the reply.
                try (OutputStream outputStream = connection.getOutputStream()) {
                    outputStream.write(data.getBytes(StandardCharsets.UTF_8));
                }
                // Lines are joined without separators, so line breaks in the response are dropped.
                try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        responseBuilder.append(line);
                    }
                }
                content = responseBuilder.toString();
                // The full content is logged only at trace level; otherwise just the status code
                // and the content length, which is -1 when the server gave none.
                if (logger.isTraceEnabled()) {
                    logger.trace("Received response [errorCode={},contentLen={},content={}].", connection.getResponseCode(), connection.getContentLength(), content);
                } else {
                    logger.info("Received response [errorCode={},contentLen={}].", connection.getResponseCode(), connection.getContentLength());
                }
            } catch (IOException e) {
                // Only the message is logged. content stays empty and the panel below is still
                // updated.
                logger.error("Error sending request: {}", e.getMessage());
            } finally {
                if (connection != null) {
                    // Runs on success and failure alike, releasing the connection opened above.
                    connection.disconnect();
                }
            }
        } else {
            logger.warn("Could not connect to GSTAT (GSTAT URL is not available).");
        }
        // Reached on every path past the missing-URL request, including errors and a missing GSTAT
        // URL, with content empty in those cases.
        msgPanel.updateContent(content);
    }

    /**
     * Refuses only when the version is empty, or when the misc URLs have arrived and hold no GSTAT
     * URL. URLs not yet received still count as queryable, since sendRequest asks for them.
     */
    private boolean isQueryable() {
        boolean isQueryable = true;
        boolean areUrlsReceived = MiscUrls.isLoaded();
        String baseUrl = MiscUrls.getGstatUrl();
        if (AppSettings.isEmpty(productVersion)) {
            logger.warn("Querying GSTAT is not supported [gstatUrl={},fullVersion={}].", baseUrl, productVersion);
            isQueryable = false;
        } else if (areUrlsReceived && AppSettings.isEmpty(baseUrl)) {
            logger.warn("Querying GSTAT is not supported [gstatUrl={},fullVersion={}].", baseUrl, productVersion);
            isQueryable = false;
        }
        return isQueryable;
    }

    /**
     * Callback given to requestMiscUrls; it lets the next sendRequest that finds the URLs missing
     * ask for them again.
     */
    private void resetPending() {
        requestPending.set(false);
    }

    /**
     * Runs on the scheduler thread. If sendRequest throws an unchecked exception, the executor
     * cancels all later ticks.
     */
    private void onScheduledTick() {
        sendRequest();
    }

    /**
     * Thread factory for the one-thread pool made by start; it names the thread so logs show which
     * thread fetches bulletins.
     */
    private static Thread newThread(Runnable runnable) {
        return new NamedThread(runnable, threadName);
    }
}
