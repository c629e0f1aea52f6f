/*
 * Checks the ad shown in the splash window end to end against a local HTTPS WelcomeServer. The ini
 * turns on AdsDebug, the region_dam host is pointed at the server, and the default HTTPS socket
 * factory is replaced with one from the server's client context. A test opens a SplashScreen and
 * finds its AdImagePanel. It then follows the requests the server records for showing an ad,
 * fetching the next one, caching it and reporting a click. tearDown disposes the screen on the
 * event thread, stops the server and restores the factory.
 */
package obtator.feature.welcome.ads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.feature.welcome.SplashScreen;
import obtator.feature.welcome.WelcomeScreen;
import obtator.jsetting.SettingsHolder;
import obtator.trader.common.url.RegionManager;
import stubs.WelcomeServer;

class AdImagePanelTest {

    @TempDir
    Path dir;

    /**
     * The default factory is JVM-wide, so it is captured before setUp replaces it and restored in
     * tearDown.
     */
    private final SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private WelcomeServer server;
    private SplashScreen screen;

    @BeforeEach
    void setUp() throws Exception {
        SettingsHolder.setDir(dir.toString());
        Files.writeString(dir.resolve("jts.ini"), "[Logon]\nAdsDebug=true\n");
        server = new WelcomeServer(0, dir.resolve("stub.p12").toFile());
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
        // Ad requests for region_dam go to the local server instead of a real host.
        RegionManager.getInstance().putOverride("region_dam", server.getHost());
    }

    @AfterEach
    void tearDown() throws Exception {
        if (screen != null) {
            SwingUtilities.invokeAndWait(screen::dispose);
        }
        server.close();
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
    }

    @Test
    void adIsFetchedShownReportedAndCached() throws Exception {
        AdImagePanel panel = openSplash();
        // The panel holds one component once the ad image has been added.
        assertEquals(1, panel.getComponentCount());
        // The show report is sent asynchronously, so the test waits for it to appear in the
        // server's request log.
        waitFor(() -> server.getRequests().contains("PUT /tws.proxy/info/show/ad1"));

        // After the show report the next ad is stored for the next start.
        File cached = new File(WelcomeScreen.getCacheDir() + "ad1.png");
        // Polls until the file parses as an image, because a file still being written would not.
        waitFor(() -> readsAsImage(cached));
        // Exactly two next requests have been made at this point.
        assertEquals(2, count("GET /tws.proxy/info/next"));

        // A new AdManager takes ad1 from the cache: the image is returned, and the next-request
        // count stays at two.
        AdManager next = new AdManager();
        Image image = next.requestImage("user1", AdImageContainer.AdImageSize.LARGE_X4).get(10, TimeUnit.SECONDS);
        assertEquals(1200, image.getWidth(null));
        assertEquals("ad1", next.getPayload().getId());
        assertEquals(2, count("GET /tws.proxy/info/next"));

        panel.handleClick();
        // The click report is checked right away, so handleClick must send it before returning.
        assertTrue(server.getRequests().contains("PUT /tws.proxy/info/click/ad1"));
    }

    @Test
    void failingAdServerLeavesTheWindowWithoutAds() throws Exception {
        // With the server closed every ad request fails; the panel is still found but stays empty.
        server.close();
        AdImagePanel panel = openSplash();
        assertEquals(0, panel.getComponentCount());
    }

    private AdImagePanel openSplash() throws Exception {
        // The screen accepts a null parent and a null close callback here.
        SwingUtilities.invokeAndWait(() -> screen = new SplashScreen(null, 40, null, false, null, "user1"));
        // The image label is added in a task queued on the event thread.
        SwingUtilities.invokeAndWait(() -> { });
        AdImagePanel panel = find(screen);
        assertTrue(panel != null);
        return panel;
    }

    /**
     * Depth-first search through nested containers for the first AdImagePanel, or null.
     */
    private static AdImagePanel find(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof AdImagePanel) {
                return (AdImagePanel) child;
            }
            if (child instanceof Container) {
                AdImagePanel found = find((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private long count(String request) {
        return server.getRequests().stream().filter(request::equals).count();
    }

    /**
     * Any read error, including one from a partly written file, counts as not yet an image.
     */
    private static boolean readsAsImage(File file) {
        try {
            return file.isFile() && ImageIO.read(file) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Polls every 50 ms and fails the test once 20 seconds pass without the condition holding.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            assertTrue(System.nanoTime() < end, "timed out");
            Thread.sleep(50);
        }
    }
}
