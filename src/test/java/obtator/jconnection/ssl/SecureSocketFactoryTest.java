/*
 * Tests the certificate prompt on TLS connections against a local stub server. Each test runs the
 * blocking TLS work on another thread, then answerPrompt waits for the prompt window and clicks a
 * button on the event thread. The outcome is read from a latch, a future or the endpoint-changed
 * flag.
 */
package obtator.jconnection.ssl;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jconnection.ConnectionSettings;
import obtator.trader.common.url.MiscUrls;
import obtator.trader.common.url.UrlConnection;
import stubs.LoginServerStub;

class SecureSocketFactoryTest {

    /**
     * Polls all windows every 50 ms for up to ten seconds until a prompt is showing, then clicks
     * the button whose text contains the given word.
     */
    private static void answerPrompt(String button) throws Exception {
        UntrustedConnectionDialog prompt = null;
        for (long end = System.currentTimeMillis() + 10000; prompt == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof ContinueLoginDialog && w.isShowing()) {
                    prompt = (UntrustedConnectionDialog) w;
                }
            }
        }
        assertNotNull(prompt);
        // An effectively final copy for the lambda.
        UntrustedConnectionDialog shown = prompt;
        SwingUtilities.invokeAndWait(() -> TestCertificates.button(shown.getContentPane(), button).doClick());
    }

    /**
     * Starts a misc-URLs request over a fresh connection to the endpoint and returns a latch
     * counted down when it finishes; it does not wait.
     */
    private static CountDownLatch requestOver(ConnectionSettings endpoint) {
        CountDownLatch done = new CountDownLatch(1);
        MiscUrls.requestWithConnection(null, new UrlConnection(endpoint), done::countDown);
        return done;
    }

    @Test
    void acceptContinuesOverTlsAndTheCertificateIsKept() throws Exception {
        try (LoginServerStub stub = new LoginServerStub(Paths.get("stubs/misc-urls.txt"))) {
            stub.startTls(0);
            // The plain port takes TLS from a client that starts it.
            ConnectionSettings endpoint = new ConnectionSettings("127.0.0.1", stub.start(0));
            // Marking the endpoint as supporting SSL makes the request start TLS on the plain
            // port.
            endpoint.setSslStatus(Boolean.TRUE);
            // Reading the flag clears it, so a true result later can come only from this request.
            MiscUrls.consumeEndpointChanged();
            CountDownLatch first = requestOver(endpoint);
            answerPrompt("continue login");
            assertTrue(first.await(20, TimeUnit.SECONDS));
            assertTrue(MiscUrls.consumeEndpointChanged(), "the server's answer arrived over TLS");
            // Accepted until exit: no prompt the second time.
            assertTrue(requestOver(endpoint).await(20, TimeUnit.SECONDS));
            assertTrue(MiscUrls.consumeEndpointChanged());
        }
    }

    @Test
    void anAcceptedCertificateIsAskedAboutAgainOnceItHasExpired(@TempDir Path dir) throws Exception {
        X509Certificate expired = TestCertificates.create(dir, "CN=127.0.0.1", "ip:127.0.0.1", "-10d");
        // Storing the certificate as trusted first shows that an expired one is still prompted
        // about rather than accepted.
        SecureSocketFactory.getStore().addTrusted(expired);
        // The check blocks while the prompt is open, so it runs off the test thread, which answers
        // the prompt.
        CompletableFuture<Void> check = CompletableFuture.runAsync(() -> {
            try {
                new HostTrustManager("127.0.0.1").checkServerTrusted(new X509Certificate[] {expired}, "UNKNOWN");
            } catch (CertificateException e) {
                throw new RuntimeException(e);
            }
        });
        answerPrompt("Cancel");
        // Cancel makes the check throw, and get reports that as an ExecutionException.
        assertThrows(ExecutionException.class, () -> check.get(10, TimeUnit.SECONDS));
    }

    @Test
    void cancelRefusesTheCertificate() throws Exception {
        try (LoginServerStub stub = new LoginServerStub(Paths.get("stubs/misc-urls.txt"))) {
            // This port speaks TLS only, so the handshake meets the stub's certificate at once.
            int port = stub.startTls(0);
            CompletableFuture<Void> handshake = CompletableFuture.runAsync(() -> {
                // The factory is made for the host name, so its trust check can ask about this
                // host.
                try (SSLSocket socket = (SSLSocket) SecureSocketFactory.createSocketFactory("127.0.0.1").createSocket("127.0.0.1", port)) {
                    socket.startHandshake();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            answerPrompt("Cancel");
            ExecutionException refused = assertThrows(ExecutionException.class, () -> handshake.get(10, TimeUnit.SECONDS));
            // The refusal, wrapped twice, is still recognised as a mismatch failure.
            assertTrue(CertificateTrustException.isMismatchFailure(refused));
        }
    }
}
