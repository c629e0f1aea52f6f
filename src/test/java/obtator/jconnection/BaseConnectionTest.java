/*
 * Checks two connection behaviours: the NS message version bounds start at fixed defaults and set
 * values replace them, and a session whose socket the server closes is torn down, so onClose fires
 * and the socket is left closed.
 */
package obtator.jconnection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import obtator.trader.common.url.UrlConnection;

class BaseConnectionTest {

    @Test
    void negotiatesTheNsVersionsLazilyAndKeepsSetOnes() {
        // Port 1 is never connected to here; only the version getters and setters are used.
        UrlConnection connection = new UrlConnection(new ConnectionSettings("127.0.0.1", 1));
        assertEquals(38, connection.getMinNSMsgVersion());
        assertEquals(45, connection.getMaxNSMsgVersion());
        connection.setMinNSMsgVersion(41);
        connection.setMaxNSMsgVersion(43, null);
        assertEquals(41, connection.getMinNSMsgVersion());
        assertEquals(43, connection.getMaxNSMsgVersion());
    }

    @Test
    void aSocketClosedByTheServerDisconnectsItsSession() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        try (ServerSocket server = new ServerSocket(0)) {
            // The subclass makes startSession begin listening at once and turns onClose into a
            // latch count-down the test can wait on.
            BaseConnection connection = new BaseConnection(new ConnectionSettings("127.0.0.1", server.getLocalPort())) {
                @Override
                public void startSession(int id, obtator.jclient.login.LoginContext context) throws java.io.IOException {
                    startListening(id, "test");
                }

                @Override
                protected void onClose() {
                    closed.countDown();
                }
            };
            int id = connection.connect();
            // Leaving this block closes the accepted socket, which is the server-side close the
            // session must notice.
            try (Socket accepted = server.accept()) {
                assertTrue(connection.isListening());
            }
            // Ten seconds bounds the wait for onClose; a false result fails the test instead of
            // hanging it.
            assertTrue(closed.await(10, TimeUnit.SECONDS));
            assertFalse(connection.isSocketOpen());
            // Closing an already disconnected session reports false.
            assertFalse(connection.closeSocket(id));
        }
    }
}
