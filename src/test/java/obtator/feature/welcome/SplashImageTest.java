/*
 * Checks that SplashScreen downloads the image at the jnlp.splashUrl address over HTTPS from a
 * local WelcomeServer and then loads it from the settings folder. The default HTTPS socket factory
 * is swapped for one from the server's client context, and tearDown restores the factory captured
 * at construction and clears the property.
 */
package obtator.feature.welcome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jsetting.SettingsHolder;
import stubs.WelcomeServer;

class SplashImageTest {

    @TempDir
    Path dir;

    /**
     * The default factory is JVM-wide, so it is captured before the test changes it and put back
     * afterwards.
     */
    private final SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    @AfterEach
    void tearDown() {
        System.clearProperty("jnlp.splashUrl");
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
    }

    @Test
    void privateSplashImageIsDownloadedAndUsed() throws Exception {
        SettingsHolder.setDir(dir.toString());
        // The file loadSplashImage reads; the test later overwrites it directly.
        File file = dir.resolve("splash_screen_image").toFile();
        try (WelcomeServer server = new WelcomeServer(0, dir.resolve("stub.p12").toFile())) {
            HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
            System.setProperty("jnlp.splashUrl", server.getUrl() + "/splash.png");
            SplashScreen.downloadInBackground();
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
            // The download runs in the background, so the test polls every 50 ms for up to 20
            // seconds until an image loads.
            while (SplashScreen.loadSplashImage(false) == null) {
                assertTrue(System.nanoTime() < end, "timed out");
                Thread.sleep(50);
            }
        }
        Image image = SplashScreen.loadSplashImage(false);
        // The served image is 600 by 400.
        assertEquals(600, image.getWidth(null));
        assertEquals(400, image.getHeight(null));

        // An image of 99 pixels or less in height is not used.
        ImageIO.write(new BufferedImage(300, 99, BufferedImage.TYPE_INT_RGB), "png", file);
        assertNull(SplashScreen.loadSplashImage(false));
    }
}
