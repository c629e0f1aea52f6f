/*
 * Logs in once with a password against the stub login server to get a session token. It then
 * writes restart data holding that token and paper mode into the user's directory and logs in
 * again with the restart property set. The second login must come up in paper mode despite a wrong
 * password, and the server must then issue a token that differs from the first.
 */
package jclient;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.autorestart.AutoRestartDataBuilder;
import obtator.autorestart.AutoRestartFiles;
import obtator.autorestart.AutoRestartType;
import obtator.jauthentication.SessionToken;
import obtator.jauthentication.TokenType;
import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginConfig;
import obtator.jsetting.JtsIniSettings;
import obtator.jutils.AppSettings;
import stubs.LoginServerStub;

/** A restart with the data the host left: the data's trading mode, and a login with its session token. */
class AutoRestartLoginTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        // Clearing the property keeps later tests off the restart path even when this one fails.
        System.clearProperty("restart");
        LoginWindows.dispose();
    }

    private static <T> T await(Supplier<T> value) throws Exception {
        // Polls up to 300 times at 100 ms, about 30 seconds, and then fails if the value is still
        // null.
        for (int i = 0; i < 300 && value.get() == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(value.get());
        return value.get();
    }

    private LoginWindow logIn(String password) throws Exception {
        LoginWindow window = LoginWindows.open(LoginConfig.parse(new String[] {dir.toString()}), Launcher::initLookAndFeel);
        SwingUtilities.invokeAndWait(() -> {
            window.getUsernameField().setText("demo");
            window.getPasswordField().setText(password);
            window.getLoginButton().doClick();
        });
        return window;
    }

    @Test
    void aRestartStartsInTheDatasModeAndLogsInWithItsSessionToken() throws Exception {
        try (LoginServerStub server = new LoginServerStub(Paths.get("stubs/misc-urls.txt"), Paths.get("stubs/users.txt"))) {
            // Port 0 lets start pick a free port, which becomes the Peer in the jts.ini of the
            // temporary settings directory.
            Files.writeString(dir.resolve("jts.ini"), "[Communication]\r\nPeer=127.0.0.1:" + server.start(0) + "\r\n");
            logIn("secret");
            // The token comes back as text that is parsed below as a base-16 number.
            String issued = await(() -> server.getAuth().getIssuedToken("demo"));
            // Closing the first window leaves the restart window as the only one.
            LoginWindows.dispose();

            // The host, after the login: the restart data in the user's directory, named in jts.ini.
            SessionToken token = new SessionToken(new BigInteger(issued, 16), TokenType.TST);
            AutoRestartFiles.writeDataToDir(AutoRestartDataBuilder.create().setAutoRestartType(AutoRestartType.DAILY)
                    .setHost("127.0.0.1").setUserDirname("demo").setSessionToken(token).setPaperMode(true).build(),
                    Files.createDirectories(dir.resolve("demo")));
            // Maps user demo to the demo directory and syncs the settings before the second login
            // reads them.
            JtsIniSettings.saveUsernameDirectory("demo", "demo");
            AppSettings.sync();

            System.setProperty("restart", "1");
            // The token, not the password typed, logs the restart in.
            LoginWindow window = logIn("wrong");
            // The window takes the data's paper mode. The wait after this returns null while the
            // stub's token is unchanged, so it passes only once a new token has been issued.
            SwingUtilities.invokeAndWait(() -> assertTrue(window.isPaperMode()));
            // The stand-in issues a new token once the one it issued passed.
            await(() -> issued.equals(server.getAuth().getIssuedToken("demo")) ? null : "");
        }
    }
}
