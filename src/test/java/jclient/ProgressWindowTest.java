/*
 * Tests the login flow end to end against two local servers: a login server reached under the name
 * stubhost, and an HTTPS welcome server that serves the splash image, the ad and the bulletins.
 * The class writes a hosts file, a jts.ini and a misc URL list once into a temporary directory.
 * Each test then opens the login window as the launcher does, and all windows are disposed
 * afterwards. Tests poll the welcome server's request log, the settings directory or the screen
 * until the program has acted. Rewriting the hosts file during a test makes stubhost unreachable,
 * or reachable again, without restarting anything.
 */
package jclient;

import static jclient.LoginWindows.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Security;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import obtator.feature.welcome.SplashScreen;
import obtator.feature.welcome.WelcomeScreen;
import obtator.feature.welcome.ads.AdImagePanel;
import obtator.ji18n.Messages;
import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginConfig;
import obtator.jclient.login.LoginParams;
import obtator.trader.common.url.MiscUrls;
import stubs.LoginServerStub;
import stubs.WelcomeServer;

/** The progress window of a login from the login window, with the ad, bulletin and splash stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProgressWindowTest {

    /**
     * The directory is static so that one settings directory serves the whole class, matching the
     * one-time server setup.
     */
    @TempDir
    static Path dir;

    /** Names resolve through this file alone, asking no name server, and are not kept: the login server is "stubhost". */
    private static final Path HOSTS = Paths.get("target/progress-window-hosts").toAbsolutePath();

    static {
        // These are set in a static initializer so they are in place before any name is looked up.
        // Zero cache times make each lookup read the file again, which the ISP test relies on when
        // it removes and restores stubhost.
        System.setProperty("jdk.net.hosts.file", HOSTS.toString());
        Security.setProperty("networkaddress.cache.ttl", "0");
        Security.setProperty("networkaddress.cache.negative.ttl", "0");
    }

    private static WelcomeServer welcome;
    private static LoginServerStub server;
    private LoginWindow window;

    /** One stand-in for the class: the program keeps the misc URLs of its first login server. */
    @BeforeAll
    static void startServers() throws Exception {
        Files.writeString(HOSTS, "127.0.0.1 localhost\n127.0.0.1 stubhost\n");
        // Port 0 lets the server pick a free port; its keystore is kept in the temporary
        // directory.
        welcome = new WelcomeServer(0, dir.resolve("stub.p12").toFile());
        // Every later HttpsURLConnection in the JVM uses this factory, so the client accepts the
        // welcome server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(welcome.clientContext().getSocketFactory());
        // gstat points at the welcome server's URL and region_dam at its host; the login server is
        // given this file.
        Path urls = Files.writeString(dir.resolve("misc-urls.txt"), "gstat=" + welcome.getUrl() + "\nregion_dam=" + welcome.getHost() + "\n");
        server = new LoginServerStub(urls, Paths.get("stubs/users.txt"));
        // start(0) returns the port it picked, which becomes the Peer under the name stubhost. The
        // ini uses CRLF line ends and sets AdsDebug in the Logon section.
        Files.writeString(dir.resolve("jts.ini"), "[Communication]\r\nPeer=stubhost:" + server.start(0) + "\r\n[Logon]\r\nAdsDebug=true\r\n");
        // The splash URL points at the welcome server's /splash.png, which the first test waits to
        // see saved.
        System.setProperty("jnlp.splashUrl", welcome.getUrl() + "/splash.png");
        System.setProperty("fullVersion", "10.30");
    }

    @AfterAll
    static void stopServers() throws Exception {
        server.close();
        welcome.close();
    }

    @BeforeEach
    void open() throws Exception {
        // The file is deleted so that each test sees the splash image fetched by its own start,
        // not one left by an earlier test.
        Files.deleteIfExists(dir.resolve("splash_screen_image"));
        // As the launcher starts: the window opens once the misc URLs are in.
        LoginParams params = LoginConfig.parse(new String[] {dir.toString()});
        CountDownLatch loaded = new CountDownLatch(1);
        MiscUrls.requestMiscUrls(loaded::countDown);
        // The wait result is ignored: after 20 s the window opens even without the URLs.
        loaded.await(20, TimeUnit.SECONDS);
        window = LoginWindows.open(params, Launcher::initLookAndFeel);
    }

    @AfterEach
    void close() throws Exception {
        // With no arguments, dispose closes every window, including the progress window a login
        // opened.
        LoginWindows.dispose();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 100 ms give 20 s. The final assert evaluates the condition again, so a
        // success on the last round still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    private static boolean splashFetched(File file) {
        try {
            // A file still being written may fail to decode. Read errors count as not fetched, so
            // waitFor keeps polling.
            return file.isFile() && ImageIO.read(file) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private SplashScreen logIn() throws Exception {
        // The fields are filled and the button clicked in one event-thread task, so the click sees
        // both values.
        SwingUtilities.invokeAndWait(() -> {
            window.getUsernameField().setText("demo");
            window.getPasswordField().setText("secret");
            window.getLoginButton().doClick();
        });
        // The progress window is WelcomeScreen's dialog, and the wait ends once it is showing.
        waitFor(() -> WelcomeScreen.getDialog() != null && WelcomeScreen.getDialog().isShowing());
        return WelcomeScreen.getDialog();
    }

    @Test
    void theStartFetchesThePrivateSplashImageIntoTheSettingsDirectory() throws Exception {
        waitFor(() -> splashFetched(dir.resolve("splash_screen_image").toFile()));
    }

    @Test
    void theAdHasRoomInTheProgressWindowSizedByTheSplashImage() throws Exception {
        waitFor(() -> splashFetched(dir.resolve("splash_screen_image").toFile()));
        SplashScreen progress = logIn();
        // The size is checked only after the ad's show request has reached the welcome server.
        waitFor(() -> welcome.getRequests().contains("PUT /tws.proxy/info/show/ad1"));
        // 600 by 420 is the size expected once the splash image was fetched before the login.
        assertEquals(new Dimension(600, 420), progress.getSize());
        // A non-empty visible rectangle means part of the ad panel is on screen rather than
        // clipped away.
        assertFalse(((AdImagePanel) find(progress, AdImagePanel.class::isInstance)).getVisibleRect().isEmpty());
    }

    @Test
    void theBulletinsStandInTheLoginWindow() throws Exception {
        waitFor(() -> welcome.getRequests().contains("POST /bulletins"));
        // The panel is checked only after the bulletins request has reached the welcome server.
        assertTrue(window.getGStatSession().isShowing());
    }

    /** First: the windows of earlier tests, disposed but packed again by the program, keep JavaFX up. */
    @Test
    @Order(1)
    void theBulletinPageShowsAgainOnceMoreOptionsRebuildsTheWindow() throws Exception {
        // On the screen, the stand-in's page is white where the window behind it is dark.
        Component panel = window.getGStatSession();
        Robot robot = new Robot();
        // This samples one pixel, 10 pixels in from the right edge and 40 down, in a screen
        // capture of the panel; opaque white counts as the page shown. The panel's location is
        // read on every call, so the check follows the panel if the window moves.
        BooleanSupplier pageShown = () -> robot.createScreenCapture(new Rectangle(panel.getLocationOnScreen(), panel.getSize())).getRGB(panel.getWidth() - 10, 40) == 0xFFFFFFFF;
        waitFor(pageShown);
        // The More options toggle is found by its localised tooltip, so the lookup follows the
        // current message bundle.
        SwingUtilities.invokeAndWait(() -> ((JToggleButton) find(window, c -> c instanceof JToggleButton
                && Messages.get("More_options").equals(((JToggleButton) c).getToolTipText()))).doClick());
        // A fixed pause lets the window rebuild before polling starts, so the first sample is not
        // taken from the page shown before the rebuild.
        Thread.sleep(2000);
        waitFor(pageShown);
    }

    @Test
    void noIspConnectivityShowsOnlyWhileTheLoginServerCannotBeReached() throws Exception {
        // With stubhost gone from the hosts file, and nothing cached, the login server's name
        // cannot be resolved, which is when the label should show.
        Files.writeString(HOSTS, "127.0.0.1 localhost\n");
        SplashScreen progress = logIn();
        // The label is found once and kept, so the later checks watch the same component appear
        // and disappear.
        Component label = find(progress, c -> c instanceof JLabel && "No ISP connectivity".equals(((JLabel) c).getText()));
        waitFor(label::isShowing);
        // Restoring the name lets the program reach the server again. The test waits for the user
        // to connect before it expects the label to be gone.
        Files.writeString(HOSTS, "127.0.0.1 localhost\n127.0.0.1 stubhost\n");
        waitFor(() -> server.getConnectedUsers().contains("demo"));
        waitFor(() -> !label.isShowing());
    }
}
