/*
 * Drives the login window against the stub login server, whose user list chooses the server's
 * answer, through each way a login can end: SSL prompts, a competing session, a missing demo user,
 * a rejected session, an expired password, an SMS code window and a server that has gone. Between
 * recordExits and allowExits, program exits show up as codes in LoginWindows.EXITS. Each test
 * opens a fresh stub and window through open or logIn, and close disposes the windows and stops
 * the stub after every test.
 */
package jclient;

import static jclient.LoginWindows.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import obtator.feature.welcome.WelcomeScreen;
import obtator.jauthentication.PasswordNoticeFrame;
import obtator.jauthentication.SmsCodeDialog;
import obtator.jclient.login.LoginConfig;
import obtator.jclient.login.LoginParams;
import obtator.jconnection.CompetitionDialog;
import obtator.jconnection.ssl.UntrustedConnectionDialog;
import obtator.jutils.MessageDialog;
import obtator.trader.common.url.MiscUrls;
import stubs.LoginServerStub;

/** The ways out of a login through the login window on the stand-in login server. */
class LoginWayOutTest {

    @TempDir
    Path dir;

    private LoginServerStub server;
    /**
     * JUnit makes a new instance for each test, so this starts null and logIn opens the window on
     * first use.
     */
    private LoginWindow window;

    @BeforeAll
    static void recordExits() {
        // Recording covers the whole class, so EXITS can hold codes from earlier tests.
        LoginWindows.recordExits();
    }

    @AfterAll
    static void allowExits() {
        LoginWindows.allowExits();
    }

    @AfterEach
    void close() throws Exception {
        LoginWindows.dispose();
        server.close();
    }

    /** Opens the login window on the stand-in (TLS on too). */
    private void open() throws Exception {
        open(Paths.get("stubs/users.txt"));
    }

    private void open(Path users) throws Exception {
        server = new LoginServerStub(Paths.get("stubs/misc-urls.txt"), users);
        Files.writeString(dir.resolve("jts.ini"), "[Communication]\r\nPeer=127.0.0.1:" + server.start(0) + "\r\n");
        // Besides the plain port written to jts.ini, the stub also listens for TLS on a free port.
        server.startTls(0);
        LoginParams params = LoginConfig.parse(new String[] {dir.toString()});
        // As the launcher starts: the misc URLs (the demo types among them) are in before the window opens.
        CountDownLatch misc = new CountDownLatch(1);
        MiscUrls.requestMiscUrls(misc::countDown);
        // Waits at most 10 seconds for the misc URLs and then opens the window either way.
        misc.await(10, TimeUnit.SECONDS);
        window = LoginWindows.open(params, Launcher::initLookAndFeel);
    }

    /** Opens the login window on the stand-in and logs the user in. */
    private void logIn(String user, String password) throws Exception {
        // Tests that call open first, for example to stop the server, keep their window.
        if (window == null) {
            open();
        }
        SwingUtilities.invokeAndWait(() -> {
            window.getUsernameField().setText(user);
            window.getPasswordField().setText(password);
            window.getLoginButton().doClick();
        });
    }

    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 150 times at 100 ms, about 15 seconds; the final check is returned so that
        // assertTrue fails when time runs out.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /** The showing window of the type, or null. */
    private static Window showing(Class<? extends Window> type) {
        // Returns the first match in getWindows order, or null.
        return Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst().orElse(null);
    }

    /** Waits for a window of the type to show and clicks its button with the text. */
    private static void click(Class<? extends Window> type, String text) throws Exception {
        until(() -> showing(type) != null);
        Window shown = showing(type);
        // invokeLater is used rather than invokeAndWait because a click that opens a modal dialog
        // would block the test thread until that dialog closed.
        SwingUtilities.invokeLater(() -> find(shown, text).doClick());
    }

    @Test
    void cancelOnTheCertificatePromptGivesTheLoginWindowBack() throws Exception {
        // User ssluser leads to the prompt to reconnect with SSL and then to the
        // untrusted-certificate prompt.
        logIn("ssluser", "secret4");
        click(NeedSslDialog.class, "Reconnect using SSL");
        click(UntrustedConnectionDialog.class, "Cancel");
        assertTrue(until(() -> window.isShowing()));
    }

    @Test
    void exitApplicationOnTheUseSslDialogExits() throws Exception {
        logIn("ssluser", "secret4");
        click(NeedSslDialog.class, "Exit Application");
        assertTrue(until(() -> !LoginWindows.EXITS.isEmpty()));
        // The recorded exit code must be 0.
        assertEquals(0, LoginWindows.EXITS.get(0));
    }

    @Test
    void exitOnTheCompetingSessionDialogHidesTheProgressWindow() throws Exception {
        logIn("competer", "secret8");
        click(CompetitionDialog.class, "Exit");
        // Exit must leave the login window showing and the progress window hidden.
        assertTrue(until(() -> window.isShowing() && !WelcomeScreen.getWindow().isShowing()));
    }

    @Test
    void reconnectOnTheNoDemoUserPromptStartsAnEmptyLogin() throws Exception {
        logIn("nodemo", "secret10");
        // JDialog.class matches any showing dialog, so the no-demo prompt must be the first one
        // found.
        click(JDialog.class, "Reconnect");
        assertTrue(until(() -> window.isShowing() && window.getUsernameField().getText().isEmpty()));
    }

    @Test
    void reconnectOnTheNoDemoUserPromptOfADemoLoginConnectsAgain() throws Exception {
        // writeString returns the path, so the one-line user list goes straight to open; its
        // options demo user gets the nodemo answer.
        open(Files.writeString(dir.resolve("users.txt"), "options - demo=true session=nodemo\n"));
        SwingUtilities.invokeAndWait(() -> {
            // Two presses of Try the demo and a Yes put the demo user in place before the login.
            find(window, "Try the demo").doClick();
            find(window, "Try the demo").doClick();
            find(window, "Yes").doClick();
            window.getLoginButton().doClick();
        });
        click(JDialog.class, "Reconnect");
        // After Reconnect the stub must see a second connect, again from options.
        assertTrue(until(() -> server.getConnectedUsers().size() == 2));
        assertEquals(List.of("options", "options"), server.getConnectedUsers());
    }

    @Test
    void aRejectedSessionClosesTheLoginWindowAndEndsTheProgram() throws Exception {
        // Counting first keeps exits recorded by earlier tests out of the check.
        int before = LoginWindows.EXITS.size();
        logIn("rejected", "secret9");
        assertTrue(until(() -> LoginWindows.EXITS.size() > before));
        assertEquals(0, LoginWindows.EXITS.get(before));
    }

    @Test
    void escapeWhileTheLoginRetriesGivesTheLoginWindowBack() throws Exception {
        open();
        // Stopping the stub after the window opens makes the login fail to connect, so it keeps
        // retrying.
        server.close();
        logIn("demo", "secret");
        // Three seconds let the retry start before the splash screen is closed, as Escape would
        // close it.
        Thread.sleep(3000);
        SwingUtilities.invokeAndWait(WelcomeScreen.getDialog()::closeSplashScreen);
        assertTrue(until(() -> window.isShowing() && !WelcomeScreen.getWindow().isShowing()));
    }

    @Test
    void theNoInternetAccessMessageIsBuiltOnTheEventThread() throws Exception {
        open();
        server.close();
        // A component added to a container fires its event on the thread that adds it.
        List<Boolean> onEdt = new CopyOnWriteArrayList<>();
        AWTEventListener adds = e -> {
            if (SwingUtilities.getAncestorOfClass(MessageDialog.class, ((ContainerEvent) e).getContainer()) != null) {
                onEdt.add(SwingUtilities.isEventDispatchThread());
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(adds, AWTEvent.CONTAINER_EVENT_MASK);
        try {
            logIn("demo", "secret");
            assertTrue(until(() -> showing(MessageDialog.class) != null));
        } finally {
            // Removed in finally so that the listener does not stay on the toolkit for later
            // tests.
            Toolkit.getDefaultToolkit().removeAWTEventListener(adds);
        }
        // The set must be exactly {true}: an empty list gives an empty set, and any add off the
        // event thread adds false, so both fail.
        assertEquals(Set.of(true), Set.copyOf(onEdt));
        SwingUtilities.invokeAndWait(WelcomeScreen.getDialog()::closeSplashScreen);
    }

    @Test
    void escapeOnTheProgressWindowGivesTheLoginWindowBackWhereverTheWindowKeepsItsFocus() throws Exception {
        open();
        server.close();
        logIn("demo", "secret");
        click(MessageDialog.class, "OK");
        // Waits for the JEditorPane in the progress window to show after the message is dismissed,
        // before sending Escape.
        assertTrue(until(() -> find(WelcomeScreen.getWindow(), JEditorPane.class::isInstance).isShowing()));
        // Escape goes to the component that takes the window's focus, or to the window when none does.
        Window progress = WelcomeScreen.getWindow();
        SwingUtilities.invokeAndWait(() -> {
            // Falls back to the window itself when the focus policy offers no default component.
            Component focus = Optional.ofNullable(progress.getFocusTraversalPolicy().getDefaultComponent(progress)).orElse(progress);
            // A KEY_RELEASED Escape with no modifiers and no key char is dispatched straight to
            // that component.
            focus.dispatchEvent(new KeyEvent(focus, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        });
        assertTrue(until(() -> window.isShowing() && !progress.isShowing()));
    }

    @Test
    void anExpiredPasswordShowsItsNoticeAloneOverTheLoginWindow() throws Exception {
        logIn("expired", "secret6");
        // The notice and the login window must show together, with no MessageDialog beside them.
        assertTrue(until(() -> window.isShowing() && showing(PasswordNoticeFrame.class) != null));
        assertNull(showing(MessageDialog.class));
        click(PasswordNoticeFrame.class, "OK");
        assertTrue(until(() -> showing(PasswordNoticeFrame.class) == null));
        assertTrue(window.isShowing());
    }

    @Test
    void theCompetingSessionDialogTellsWhenTheOtherSessionEnds() throws Exception {
        logIn("competer", "secret8");
        assertTrue(until(() -> showing(CompetitionDialog.class) != null));
        String text = ((JLabel) ((CompetitionDialog) showing(CompetitionDialog.class)).getContentPane().getComponent(0)).getText();
        // The regex needs "session ends", then text without a closing bracket, then ")"; for
        // example "(session ends in 5 minutes)" passes. The label text is passed as the failure
        // message.
        assertTrue(text.matches(".*session ends [^)]+\\).*"), text);
    }

    @Test
    void aLoginThatReconnectedWithSslRecordsSslSupport() throws Exception {
        logIn("ssluser", "secret4");
        click(NeedSslDialog.class, "Reconnect using SSL");
        click(UntrustedConnectionDialog.class, "continue login");
        assertTrue(until(() -> {
            try {
                // (?s) lets .* cross line breaks, so the entry may sit anywhere in the file; it
                // needs the loopback host, a port, an eight-digit field and true.
                return Files.readString(dir.resolve("jts.ini")).matches("(?s).*SupportsSSL=127\\.0\\.0\\.1:\\d+,\\d{8},true.*");
            } catch (java.io.IOException e) {
                // A failed read counts as not yet, and the polling goes on.
                return false;
            }
        }));
    }

    @Test
    void theSmsCodeWindowClosesWhenTheServerDropsTheIdleLogin() throws Exception {
        open();
        // The stub drops a login that stays idle for 2000 ms, so the unanswered SMS code window
        // ends in a failure.
        server.setIdleTimeout(2000);
        logIn("smsuser", "secret2");
        assertTrue(until(() -> showing(SmsCodeDialog.class) != null));
        assertTrue(until(() -> showing(MessageDialog.class) != null));
        // Once the failure message shows, the code window must be gone.
        assertNull(showing(SmsCodeDialog.class));
        LoginWindows.dispose(showing(MessageDialog.class));
        // Waits two more seconds to check that closing the code window raised no second message.
        Thread.sleep(2000);
        assertNull(showing(MessageDialog.class), "the closed code window reports no second failure");
    }
}
