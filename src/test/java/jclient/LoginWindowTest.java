/*
 * Logs in through the login window against a LoginServerStub and checks what reaches the server
 * and what the user sees. The cases cover a right or wrong password, Enter in either field, SMS
 * and voice codes, a typed verification code, read-only logins, no free demo user and a pending
 * update. Before each test it writes a jts.ini with the server's port into a temporary directory,
 * parses it into LoginParams and opens the window; after each test it disposes the windows and
 * closes the server. Most checks poll for a window or a connected ConnectionHandler for up to 20
 * s, then act on its components on the event thread.
 */
package jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jauthentication.AuthContext2;
import obtator.jauthentication.SmsCodeDialog;
import obtator.jauthentication.TokenAuthMessage2;
import obtator.UiScale;
import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginConfig;
import obtator.jclient.login.LoginParams;
import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.ConnectionSessions;
import obtator.ji18n.Messages;
import obtator.jutils.LoginDialog;
import obtator.jutils.MessageDialog;
import obtator.jutils.inputmethod.DeliveryMethodOptionPaneUI;
import obtator.trader.common.tag.CommonText;
import obtator.trader.common.tag.Tags;
import stubs.LoginServerStub;

class LoginWindowTest {

    @TempDir
    Path dir;

    private LoginServerStub server;
    /**
     * Kept so a test can open a second window, at another scale, from the same configuration.
     */
    private LoginParams params;
    private LoginWindow window;

    @BeforeEach
    void openWindow() throws Exception {
        server = new LoginServerStub(Paths.get("stubs/misc-urls.txt"), Paths.get("stubs/users.txt"));
        int port = server.start(0);
        Files.write(dir.resolve("jts.ini"), ("[Communication]\r\nPeer=127.0.0.1:" + port + "\r\n").getBytes());
        params = LoginConfig.parse(new String[] {dir.toString()});
        window = LoginWindows.open(params, Launcher::initLookAndFeel);
        assertNotNull(window);
    }

    @AfterEach
    void close() throws Exception {
        LoginWindows.dispose();
        server.close();
    }

    private void logIn(String user, String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            window.getUsernameField().setText(user);
            window.getPasswordField().setText(password);
            window.getLoginButton().doClick();
        });
    }

    /**
     * Waits for the next MessageDialog, which reports failures and refusals.
     */
    private static MessageDialog awaitMessage() throws InterruptedException {
        return LoginWindows.awaitWindow(MessageDialog.class);
    }


    /**
     * Returns the first component of type found depth first, checking each component before its
     * children. A null text matches any; a non-null text is read through an AbstractButton cast,
     * so it suits only button types.
     */
    private static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls every 100 ms, for up to 20 s, until the current session is a connected
     * ConnectionHandler, then returns its state.
     */
    private static boolean awaitConnected() throws InterruptedException {
        for (int i = 0; i < 200 && !(ConnectionSessions.getCurrent() instanceof ConnectionHandler
                && ((ConnectionHandler) ConnectionSessions.getCurrent()).isConnected()); i++) {
            Thread.sleep(100);
        }
        return ((ConnectionHandler) ConnectionSessions.getCurrent()).isConnected();
    }

    @Test
    void theLauncherOpensTheLoginWindowOnTheStandIn() throws Exception {
        assertTrue(window.isShowing());
        assertTrue(window.getLoginButton().isShowing());
        // The host comes from the Peer entry written into jts.ini, so the window is set up from
        // that file.
        assertEquals("127.0.0.1", window.getLoginSettings().getConnection().getHostName());
    }

    /** The tests' screen is scaled; at 96 dpi (scale 1.0) the window must build its form too. */
    @Test
    void atScaleOneTheWindowShowsItsForm() throws Exception {
        // Forces the private static scaleFactor of UiScale to 1f through reflection.
        Field scale = UiScale.class.getDeclaredField("scaleFactor");
        scale.setAccessible(true);
        scale.setFloat(null, 1f);
        LoginWindow opened;
        try {
            // The empty Runnable skips the look-and-feel setup that Launcher::initLookAndFeel
            // does.
            opened = LoginWindows.open(params, () -> { });
        } finally {
            // Written back in finally, so the forced 1f does not outlive this open, even if open
            // throws.
            scale.setFloat(null, -1f);
        }
        // The username field under the content pane shows that the form was built at scale 1.
        assertTrue(SwingUtilities.isDescendingFrom(opened.getUsernameField(), opened.getContentPane()));
    }

    @Test
    void theRightPasswordLogsInInTheModeOfTheSwitch() throws Exception {
        // The first toggle is the live side, so the server must log "paper=false".
        SwingUtilities.invokeAndWait(() -> window.getTradingModeHandler().getFirstToggle().doClick());
        logIn("demo", "secret");
        assertTrue(awaitConnected());
        // A login that succeeds leaves no failure count file in the directory.
        assertFalse(Files.exists(dir.resolve("loginFailFrequency.txt")));
        assertEquals(List.of("Connect request from demo, paper=false"), server.getConnectRequests());
    }

    @Test
    void enterInTheUserNameFieldLogsInOnceAndEnterInThePasswordFieldLogsIn() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            window.getUsernameField().setText("demo");
            window.getPasswordField().setText("wrong");
            // postActionEvent fires the field's action listeners, as Enter does.
            window.getUsernameField().postActionEvent();
        });
        SwingUtilities.invokeAndWait(awaitMessage()::dispose);
        // Waits up to 20 s for Log In to come back enabled after the failure, before counting
        // requests.
        for (int i = 0; i < 200 && !window.getLoginButton().isEnabled(); i++) {
            Thread.sleep(100);
        }
        // Exactly one request shows that Enter in the username field started a single login.
        assertEquals(1, server.getConnectRequests().size());
        SwingUtilities.invokeAndWait(() -> {
            window.getPasswordField().setText("secret");
            window.getPasswordField().postActionEvent();
        });
        assertTrue(awaitConnected());
    }

    @Test
    void aWrongPasswordShowsTheFailureAndCounts() throws Exception {
        logIn("demo", "wrong");
        MessageDialog failure = awaitMessage();
        SwingUtilities.invokeAndWait(failure::dispose);
        // After one failure the file's second line reads "1".
        assertEquals("1", Files.readAllLines(dir.resolve("loginFailFrequency.txt")).get(1));
    }

    /** Follows the dialog's enter-code link, types the code in its two fields and presses OK. */
    private static void enterSmsCode(String code, String suffix) throws Exception {
        SmsCodeDialog dialog = LoginWindows.awaitWindow(SmsCodeDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            // The first text pane in the dialog is the enter-code link; activating it shows the
            // code fields.
            JTextPane link = find(dialog, JTextPane.class, null);
            link.fireHyperlinkUpdate(new HyperlinkEvent(link, HyperlinkEvent.EventType.ACTIVATED, null, ""));
            JTextField codeField = find(dialog, JTextField.class, null);
            // The code goes into the first text field, and the suffix into the second component of
            // that field's parent.
            codeField.setText(code);
            ((JTextField) codeField.getParent().getComponent(1)).setText(suffix);
            find(dialog, AbstractButton.class, Messages.get("OK")).doClick();
        });
    }

    @Test
    void theDeliveryChosenInThePaneReachesTheStandInAndTheSmsCodeLogsIn() throws Exception {
        // The user and password that the LoginServerStub answers with a delivery method choice.
        logIn("voiceuser", "secret4");
        JOptionPane pane = null;
        for (int i = 0; i < 200 && pane == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                // Only showing JDialogs are searched, and of their option panes only the one drawn
                // by DeliveryMethodOptionPaneUI is kept.
                JOptionPane p = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JOptionPane.class, null) : null;
                pane = p != null && p.getUI() instanceof DeliveryMethodOptionPaneUI ? p : pane;
            }
        }
        JOptionPane choice = pane;
        SwingUtilities.invokeAndWait(() -> {
            find(choice, JRadioButton.class, CommonText.VOICE_OPTION.getText()).doClick();
            choice.setValue(JOptionPane.OK_OPTION);
        });
        enterSmsCode("24681", "357");
        assertTrue(awaitConnected());
        // The server saw exactly one delivery choice, the voice method's code.
        assertEquals(List.of(TokenAuthMessage2.DeliveryMethod.VOICE.code()), server.getAuth().getChosenDeliveries());
    }

    /** Clicks the middle of the link pane's text with the mouse, as a user does. */
    private static void click(JTextPane pane) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Takes the view rectangle of the character at the middle offset; a 20-character
                // text, for example, gives offset 10. Its center is the point clicked.
                Rectangle2D at = pane.modelToView2D(pane.getDocument().getLength() / 2);
                pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        (int) at.getCenterX(), (int) at.getCenterY(), 1, false, MouseEvent.BUTTON1));
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The link pane that shows in root, or null. */
    private static JTextPane shownLink(Container root) {
        // Returns the first showing JTextPane that LoginWindows.find meets in root, or null.
        return (JTextPane) LoginWindows.find(root, c -> c instanceof JTextPane && c.isShowing());
    }

    @Test
    void backInTheSmsCodeDialogReturnsToItsFirstPane() throws Exception {
        logIn("smsuser", "secret2");
        SmsCodeDialog dialog = LoginWindows.awaitWindow(SmsCodeDialog.class);
        JTextPane codeLink = shownLink(dialog);
        click(codeLink);
        JTextPane back = shownLink(dialog);
        // Clicking the code link swaps in a pane with a different link, the back link.
        assertNotSame(codeLink, back);
        click(back);
        // Back shows the very same link pane again rather than a new one, and the code entered
        // after it still logs in.
        assertSame(codeLink, shownLink(dialog));
        enterSmsCode("12345", "678");
        assertTrue(awaitConnected());
    }

    @Test
    void aWrongSmsCodeIsRefused() throws Exception {
        logIn("smsuser", "secret2");
        // For this user, suffix 679 is refused, while 678 logs in in the test above.
        enterSmsCode("12345", "679");
        MessageDialog refusal = awaitMessage();
        SwingUtilities.invokeAndWait(refusal::dispose);
        // Read after dispose, since disposing the dialog keeps its components and their text.
        assertEquals("incorrect security code", find(refusal, JTextPane.class, null).getText());
        // The refusal must leave no connected session.
        assertFalse(ConnectionSessions.getCurrent() instanceof ConnectionHandler
                && ((ConnectionHandler) ConnectionSessions.getCurrent()).isConnected());
    }

    @Test
    void aCodeTypedInTheVerificationPaneReachesTheStandInAndTheLoginPasses() throws Exception {
        logIn("coder", "secret11");
        LoginDialog pane = LoginWindows.awaitWindow(LoginDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            find(pane, JTextField.class, null).setText("246810");
            // Types the code and presses the button labelled with Tags.RESET_INPUT's text, which
            // sends it, as the connection that follows shows.
            find(pane, AbstractButton.class, Tags.RESET_INPUT.getText()).doClick();
        });
        assertTrue(awaitConnected());
        // A login through the typed code is not recorded as read-only.
        assertTrue(server.getAuth().getReadOnlyLogins().isEmpty());
    }

    @Test
    void theReadOnlyOptionReachesTheStandInAsReadOnlyAndTheListenersAreTold() throws Exception {
        logIn("coder", "secret11");
        LoginDialog pane = LoginWindows.awaitWindow(LoginDialog.class);
        LinkedBlockingQueue<Boolean> told = new LinkedBlockingQueue<>();
        ((AuthContext2) ConnectionSessions.getCurrent()).getReadOnlyController().addListener(told::add);
        SwingUtilities.invokeAndWait(() -> find(pane, AbstractButton.class, CommonText.READ_ONLY_BUTTON.getText()).doClick());
        // Waits up to 20 s for the controller to report TRUE to the listener.
        assertEquals(Boolean.TRUE, told.poll(20, TimeUnit.SECONDS));
        assertTrue(awaitConnected());
        assertEquals(List.of("coder"), server.getAuth().getReadOnlyLogins());
    }

    @Test
    void noFreeDemoUserOffersToReconnectAndCloseGivesTheLoginWindowBack() throws Exception {
        logIn("nodemo", "secret10");
        AbstractButton close = null;
        for (int i = 0; i < 200 && close == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                // Looks through showing JDialogs titled Messages' "Demo" for their Close button,
                // every 100 ms for up to 20 s.
                close = w instanceof JDialog && w.isShowing() && Messages.get("Demo").equals(((JDialog) w).getTitle())
                        ? find(w, AbstractButton.class, Messages.get("Close")) : close;
            }
        }
        SwingUtilities.invokeAndWait(close::doClick);
        // Close must re-enable Log In within 20 s, handing the window back for another try.
        for (int i = 0; i < 200 && !window.getLoginButton().isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(window.getLoginButton().isEnabled(), "Close gives the login window back");
    }

    @Test
    void aLoginFailingWhileANewerVersionWaitsForARestartTellsOverTheWindowToStartAgain() throws Exception {
        // A system property the LoginServerStub reads; finally clears it so no later test sees it.
        System.setProperty("stubs.pendingVersion", "true");
        try {
            logIn("demo", "wrong");
            JOptionPane pane = null;
            for (int i = 0; i < 200 && pane == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    // Only showing windows owned by the login window are searched, so the pane
                    // must open over that window.
                    if (pane == null && w.isShowing() && w.getOwner() == window) {
                        pane = find(w, JOptionPane.class, null);
                    }
                }
            }
            assertNotNull(pane);
            assertTrue(String.valueOf(pane.getMessage()).startsWith("Login failed because an automatic update"));
            Window shown = SwingUtilities.getWindowAncestor(pane);
            // Disposes the dialog holding the pane, so no window stays open after the test.
            SwingUtilities.invokeAndWait(shown::dispose);
        } finally {
            System.clearProperty("stubs.pendingVersion");
        }
    }
}
