/*
 * Runs full logins against a local stub server and answers the dialogs that come up, as a user
 * would. A helper writes an ini file pointing at the stub, parses login settings from the
 * temporary directory and builds a controller whose window hooks do nothing and whose completion
 * counts down a latch. Each test opens a session, waits for the expected dialog, clicks a button
 * on the event thread and then waits up to twenty seconds for the latch.
 */
package obtator.jconnection;

import static jclient.LoginWindows.awaitWindow;
import static jclient.LoginWindows.find;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.NeedSslDialog;
import obtator.jauthentication.TagCallback;
import obtator.jclient.LoginMode;
import obtator.jclient.login.LoginConfig;
import obtator.jclient.login.LoginSettings;
import obtator.jclient.login.UserCredentials;
import obtator.ji18n.Messages;
import obtator.jconnection.ssl.UntrustedConnectionDialog;
import obtator.jsetting.JtsIniSettings;
import stubs.LoginServerStub;

/**
 * Server answers the user decides: SSL needed (the Use SSL dialog, its reconnect, the certificate
 * prompt, the login) and a competing session (the competition dialog, continuing the login).
 */
class NeedSslLoginTest {

    /**
     * Holds the ini file for each test, so no settings carry over between tests.
     */
    @TempDir
    Path dir;

    private LogonController controller(int port, UserCredentials user, CountDownLatch completed) throws Exception {
        // The Peer entry points the login at the stub's plain port on this machine.
        Files.writeString(dir.resolve(JtsIniSettings.JTS_INI), "[Communication]\nPeer=127.0.0.1:" + port + "\n");
        // The directory is passed as the only command-line argument, so the settings are read from
        // the file just written.
        LoginSettings settings = LoginConfig.parse(new String[] {dir.toString()}).getOptions();
        // Only onLoginCompleted has an effect; the other hooks return fixed answers, so the login
        // runs without a visible main window or owner.
        return new LogonController(user) {
            @Override
            protected boolean isSessionRequested() {
                // Always reporting a session request lets openSession go ahead without asking.
                return true;
            }

            @Override
            protected void showWindow(Window w) {
            }

            @Override
            protected Window getMainWindow() {
                return null;
            }

            @Override
            protected Window getOwnerWindow() {
                return null;
            }

            @Override
            protected void onLoginCompleted() {
                completed.countDown();
            }

            @Override
            protected void onLoginFailed(String message) {
            }

            @Override
            protected void onServerUnreachable() {
            }

            @Override
            public LoginSettings getSettings() {
                return settings;
            }

            @Override
            public boolean isForeground() {
                return true;
            }

            @Override
            public LoginFlag getRetryState() {
                // Both flags always read false.
                return () -> false;
            }

            @Override
            public LoginFlag getFeatureFlag() {
                return () -> false;
            }

            // Tag requests are dropped, so their callback is never invoked.
            @Override
            public void requestTag(String tag, Integer productId, TagCallback callback, int timeout) {
            }

            @Override
            public LoginMode getLoginMode() {
                return LoginMode.REGULAR_LOGIN;
            }
        };
    }

    @Test
    void reconnectUsingSslLogsInOverTlsOnceTheCertificateIsAccepted() throws Exception {
        CountDownLatch completed = new CountDownLatch(1);
        try (LoginServerStub server = new LoginServerStub(Paths.get("stubs/misc-urls.txt"), Paths.get("stubs/users.txt"))) {
            // Port 0 lets the stub pick free ports; the plain port goes into the ini file, while
            // the TLS listener is there for the reconnect.
            int port = server.start(0);
            server.startTls(0);
            ConnectionHandler session = controller(port, new UserCredentials("ssluser", "secret4"), completed)
                    .openSession(new UserCredentials("ssluser", "secret4"));

            // awaitWindow waits for the dialog to show; a null result means it never came.
            NeedSslDialog needSsl = awaitWindow(NeedSslDialog.class);
            assertNotNull(needSsl, "the need-SSL answer opens the Use SSL dialog");
            // The click runs on the event thread and triggers the reconnect over TLS.
            SwingUtilities.invokeAndWait(() -> find(needSsl.getContentPane(), "Reconnect using SSL").doClick());
            UntrustedConnectionDialog prompt = awaitWindow(UntrustedConnectionDialog.class);
            assertNotNull(prompt, "the reconnect goes over TLS and asks about the certificate");
            // Accepting the certificate is what lets the TLS login go on.
            SwingUtilities.invokeAndWait(() -> find(prompt.getContentPane(), "continue login").doClick());
            assertTrue(completed.await(20, TimeUnit.SECONDS), "the login completes over TLS");
            // The reconnect has switched the session's endpoint to SSL.
            assertTrue(session.getEndpoint().isSsl());
        }
    }

    @Test
    void aCompetingSessionAsksTheUserAndContinuingLogsIn() throws Exception {
        CountDownLatch completed = new CountDownLatch(1);
        try (LoginServerStub server = new LoginServerStub(Paths.get("stubs/misc-urls.txt"), Paths.get("stubs/users.txt"))) {
            UserCredentials user = new UserCredentials("competer", "secret8");
            // No TLS listener is started here; this user's login only has to reach the competition
            // question.
            controller(server.start(0), user, completed).openSession(user);

            CompetitionDialog dialog = awaitWindow(CompetitionDialog.class);
            assertNotNull(dialog, "the competing-session answer opens the competition dialog");
            // Continuing is expected to let the server finish the login and fire onLoginCompleted.
            SwingUtilities.invokeAndWait(() -> find(dialog.getContentPane(), Messages.get("Continue_login")).doClick());
            assertTrue(completed.await(20, TimeUnit.SECONDS), "the server goes on once the client continues");
        }
    }
}
