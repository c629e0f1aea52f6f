/*
 * Tests MiscUrls loading from the server named by the Peer line in jts.ini. The loaded values are
 * static and kept between tests, so the order is fixed: first no server answers and nothing loads,
 * then a LoginServerStub serves a file of values that reach MiscUrls and the RegionManager
 * singleton.
 */
package obtator.trader.common.url;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import obtator.jsetting.JtsIniSettings;
import obtator.jsetting.SettingsHolder;
import stubs.LoginServerStub;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MiscUrlsTest {

    @TempDir
    Path dir;

    /**
     * Points the settings directory at the temp directory and writes a jts.ini whose Peer is the
     * local port.
     */
    private void pointJtsIniAt(int port) throws Exception {
        SettingsHolder.setDir(dir.toString());
        Files.writeString(dir.resolve(JtsIniSettings.JTS_INI), "[Communication]\nPeer=127.0.0.1:" + port + "\n");
    }

    private static void requestAndWait() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        MiscUrls.requestMiscUrls(done::countDown);
        // The callback must run within 20 s whether or not a server answers.
        assertTrue(done.await(20, TimeUnit.SECONDS), "callback ran");
    }

    @Test
    @Order(1)
    void theCallbackRunsWhenNoServerAnswers() throws Exception {
        int port;
        // Binding port 0 and then closing the socket yields a port with nothing listening.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        pointJtsIniAt(port);
        requestAndWait();
        assertFalse(MiscUrls.isLoaded());
    }

    @Test
    @Order(2)
    void theMiscUrlsOfTheServerArriveAndTheCallbackRuns() throws Exception {
        Path urls = dir.resolve("misc-urls.txt");
        // The two demo users are sorted by prio, so "b" with prio 1 comes first. region_dam
        // reaches the RegionManager singleton, and consumeEndpointChanged is true after this load.
        Files.writeString(urls, "gstat=https://gstat.example\nregion_dam=dam.example\nwbDemo=true\n"
                + "additionalDemoUsers=a=prio:2/name:A,b=prio:1/name:B\nsdsaAd=https://ad.example\n");
        try (LoginServerStub server = new LoginServerStub(urls)) {
            pointJtsIniAt(server.start(0));
            requestAndWait();
        }
        assertTrue(MiscUrls.isLoaded());
        assertEquals("https://gstat.example", MiscUrls.getGstatUrl());
        assertEquals("b", MiscUrls.getAdditionalDemoUsers()[0].getTkLevel());
        assertTrue(MiscUrls.isWbDemo());
        assertEquals("https://ad.example", MiscUrls.SDSA_AD.getUrl());
        assertEquals("dam.example", RegionManager.getInstance().getDamHost());
        assertTrue(MiscUrls.consumeEndpointChanged());
    }
}
