/*
 * Checks the login window and the dialogs it opens as a user sees them. The checks cover button
 * widths and texts, the fit on screen, the language chosen through a served locales.jar, the
 * Live/Paper toggle colors, the More options panel with its WAN check, the on-screen keyboard and
 * the SMS delivery choice. Before each test it starts a LoginServerStub, writes a jts.ini naming
 * its port, builds locales.jar into a served directory and opens the window with a Locale URL from
 * a short-lived FileServer. After each test it disposes the windows, closes the server and clears
 * installDir. The helpers find and shown walk component trees depth first to reach controls by
 * type, predicate or visible text.
 */
package jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jauthentication.SmsCodeDialog;
import obtator.feature.configure.language.LocaleManager;
import obtator.feature.configure.language.LanguageDialog;
import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginConfig;
import obtator.jtscomponents.TogglePanel;
import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.ConnectionSessions;
import obtator.ji18n.Messages;
import obtator.jutils.MessageDialog;
import obtator.jutils.inputmethod.DeliveryMethodOptionPaneUI;
import obtator.trader.common.tag.CommonText;
import stubs.FileServer;
import stubs.LocalesJar;
import stubs.LoginServerStub;

/** The login window's and its dialogs' layout and texts as a user sees them. */
class LoginWindowLayoutTest {

    /**
     * A fresh directory for each test; it holds the jts.ini and the served subdirectory with the
     * built locales.jar.
     */
    @TempDir
    Path dir;

    /**
     * Started in openWindow and closed in close, so each test talks to a new server.
     */
    private LoginServerStub server;
    private LoginWindow window;

    @BeforeEach
    void openWindow() throws Exception {
        server = new LoginServerStub(Paths.get("stubs/misc-urls.txt"), Paths.get("stubs/users.txt"));
        Files.writeString(dir.resolve("jts.ini"), "[Communication]\r\nPeer=127.0.0.1:" + server.start(0) + "\r\n");
        // The languages come from locales.jar, as the README's run serves it.
        System.setProperty("installDir", dir.toString());
        // Builds the jar from stubs/locales under the name LocaleManager expects, in a directory
        // of its own that the FileServer serves.
        File served = Files.createDirectory(dir.resolve("served")).toFile();
        LocalesJar.build(new File("stubs/locales"), new File(served, LocaleManager.LOCALES_JAR_NAME));
        try (FileServer files = new FileServer(served, 0)) {
            // The Locale URL loses one trailing slash, so a URL ending in "/" is passed without
            // it. The try-with-resources keeps the FileServer up only while open runs.
            window = LoginWindows.open(LoginConfig.parse(new String[] {dir.toString(), "Locale=" + files.getUrl().replaceAll("/$", "")}),
                    Launcher::initLookAndFeel);
        }
        assertNotNull(window);
    }

    @AfterEach
    void close() throws Exception {
        LoginWindows.dispose();
        server.close();
        // Cleared so the installDir set in openWindow does not leak into tests of other classes
        // run in the same JVM.
        System.clearProperty("installDir");
    }

    /**
     * Fills both fields and clicks Log In in one event-thread task, so the click always sees the
     * texts just set.
     */
    private void logIn(String user, String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            window.getUsernameField().setText(user);
            window.getPasswordField().setText(password);
            window.getLoginButton().doClick();
        });
    }


    @Test
    void theSmsCodeDialogFitsTheScreenAndItsButtonsShareTheWidestWidth() throws Exception {
        // The user and password that the LoginServerStub answers with an SMS code prompt.
        logIn("smsuser", "secret2");
        SmsCodeDialog dialog = LoginWindows.awaitWindow(SmsCodeDialog.class);
        AbstractButton ok = LoginWindows.find(dialog, Messages.get("OK"));
        AbstractButton cancel = LoginWindows.find(dialog, Messages.get("Cancel"));
        // The dialog must stay under 1000 px wide, and both buttons share one preferred width
        // below 300 px.
        assertTrue(dialog.getWidth() < 1000, "dialog width " + dialog.getWidth());
        assertEquals(ok.getPreferredSize().width, cancel.getPreferredSize().width);
        assertTrue(ok.getPreferredSize().width < 300, "button width " + ok.getPreferredSize().width);
        // Cancel ends the login (its failure is counted in the directory) before the directory goes.
        SwingUtilities.invokeAndWait(cancel::doClick);
        // Cancel leads to a MessageDialog, which is awaited so the test ends only after the
        // cancelled login has reported back.
        LoginWindows.awaitWindow(MessageDialog.class);
    }

    @Test
    void theDemoAndLanguageButtonsShowTheirTextsAndLogInKeepsItsWholeTextInPaperMode() throws Exception {
        // The second toggle is the paper side, as the Paper_Log_in text asserted next shows.
        SwingUtilities.invokeAndWait(() -> window.getTradingModeHandler().getSecondToggle().doClick());
        AbstractButton demo = LoginWindows.find(window.getContentPane(), Messages.get("Try_demo"));
        AbstractButton login = window.getLoginButton();
        assertEquals(Messages.get("Paper_Log_in"), login.getText());
        // The UI's preferred size is measured from the text and icon, unaffected by any size set
        // on the button, so a smaller width means the label is clipped.
        assertTrue(login.getWidth() >= login.getUI().getPreferredSize(login).width, "Log In is cut");
        assertTrue(demo.isShowing() && demo.getHeight() >= demo.getUI().getPreferredSize(demo).height);
        // The language button shows the current language in its own tongue; a German locale, for
        // example, shows "Deutsch".
        String language = LocaleManager.getCurrentLocale().getDisplayLanguage(LocaleManager.getCurrentLocale());
        assertNotNull(shown(window, language));
    }

    @Test
    void aLanguageChosenOnTheWindowRenamesItsTitleAndCancel() throws Exception {
        String language = LocaleManager.getCurrentLocale().getDisplayLanguage(LocaleManager.getCurrentLocale());
        // invokeLater, so the test thread can await the LanguageDialog while the click is still
        // running on the event thread.
        SwingUtilities.invokeLater(() -> shown(window, language).doClick());
        LanguageDialog dialog = LoginWindows.awaitWindow(LanguageDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            LoginWindows.find(dialog, "German").doClick();
            // Picks German and confirms in one task; OK is found by CommonText.OK's text, which
            // may differ from Messages' "OK".
            LoginWindows.find(dialog, CommonText.OK.getText()).doClick();
        });
        // An empty task queued behind OK's work returns only after that work ran, so the title is
        // renamed before it is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Anmeldung", window.getTitle());
        assertNotNull(shown(window, "Abbrechen"));
    }

    @Test
    void theLiveAndPaperSwitchHighlightsTheSideClicked() throws Exception {
        TogglePanel handler = window.getTradingModeHandler();
        SwingUtilities.invokeAndWait(() -> handler.getSecondToggle().doClick());
        // The clicked side takes the LoginToggleButton.background color, while the other gets a
        // fully transparent background (alpha 0) and is not opaque.
        assertEquals(UIManager.getColor("LoginToggleButton.background"), handler.getSecondToggle().getBackground());
        assertEquals(0, handler.getFirstToggle().getBackground().getAlpha());
        assertFalse(handler.getFirstToggle().isOpaque(), "an opaque toggle with a transparent background shows stale pixels");
        // Clicking back to the first side must move the highlight, so both directions are checked.
        SwingUtilities.invokeAndWait(() -> handler.getFirstToggle().doClick());
        assertEquals(UIManager.getColor("LoginToggleButton.background"), handler.getFirstToggle().getBackground());
        assertEquals(0, handler.getSecondToggle().getBackground().getAlpha());
    }

    /** Lets the event queue run out a few times over, as the rebuilds queue more work. */
    private static void settle() throws Exception {
        // Five rounds of a 100 ms pause and an event-queue flush let work queued by one rebuild
        // finish before the next round looks.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    /** The window lies on the screen and its Log In button lies in the window. */
    private void assertReachable() {
        // The button's bounds are relative to its parent; converting them into window coordinates
        // lets their lower edge be compared with the window's inner height.
        Rectangle login = SwingUtilities.convertRectangle(window.getLoginButton().getParent(), window.getLoginButton().getBounds(), window);
        assertTrue(window.getGraphicsConfiguration().getBounds().contains(window.getBounds()), "window " + window.getBounds());
        // The bottom inset is the window's frame border, so the button must end above it, not
        // merely inside the window's outer height.
        assertTrue(window.getLoginButton().isShowing() && login.getMaxY() <= window.getHeight() - window.getInsets().bottom, "Log In " + login);
    }

    @Test
    void moreOptionsFitsTheScreenShowsTheWanCheckAndFoldsBack() throws Exception {
        JTextPane more = find(window, JTextPane.class, p -> p.isShowing() && p.getText().contains(Messages.get("More_options")));
        // Fires an ACTIVATED hyperlink event with no URL and an empty description, as clicking the
        // pane's More options link would.
        SwingUtilities.invokeAndWait(() -> more.fireHyperlinkUpdate(new HyperlinkEvent(more, HyperlinkEvent.EventType.ACTIVATED, null, "")));
        settle();
        assertReachable();
        // Matched by its simple class name rather than by type.
        JLabel check = find(window, JLabel.class, l -> l.getClass().getSimpleName().equals("PrivateWanInfoLabel"));
        SwingUtilities.invokeAndWait(() -> {
            shown(window, Messages.get("Connect_through_private_WAN")).doClick();
            // Asserted inside the same task as the click, so the label already carries a message
            // before any later event runs.
            assertFalse(check.getText().isEmpty(), "no message while the server is checked");
        });
        // Waits up to 10 s (100 rounds of 100 ms) while the label still reads Checking_server.
        for (int i = 0; i < 100 && check.getText().equals(Messages.get("Checking_server")); i++) {
            Thread.sleep(100);
        }
        settle();
        assertTrue(check.isShowing() && check.getWidth() >= check.getUI().getPreferredSize(check).width, check.getText() + " " + check.getWidth());
        // Showing is not enough: the row may lie under the scroll pane's lower edge.
        assertEquals(check.getHeight(), check.getVisibleRect().height);
        // The toggle whose tooltip is More_options folds the panel back, after which the link pane
        // must show again and Log In stay reachable.
        SwingUtilities.invokeAndWait(() -> find(window, JToggleButton.class, b -> Messages.get("More_options").equals(b.getToolTipText())).doClick());
        settle();
        assertTrue(more.isShowing());
        assertReachable();
    }

    @Test
    void keysClickedOnTheOnScreenKeyboardTypeThePasswordAndLogIn() throws Exception {
        // Picks the toggle whose selected icon is the very instance UIManager holds under that key
        // (an identity test with ==).
        JToggleButton toggle = find(window, JToggleButton.class, b -> b.getSelectedIcon() == UIManager.getIcon("ModernonScreenKeyboardselected"));
        SwingUtilities.invokeAndWait(() -> {
            window.getUsernameField().setText("demo");
            toggle.doClick();
        });
        // Asks for focus on the password field again each round, for up to 5 s (100 × 50 ms),
        // until it owns the keyboard focus and the keys type into it.
        for (int i = 0; i < 100 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != window.getPasswordField(); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(window.getPasswordField()::requestFocusInWindow);
        }
        for (char c : "secret".toCharArray()) {
            JLabel key = find(window, JLabel.class, l -> l.isShowing() && String.valueOf(c).equals(l.getText()));
            // Each key is a showing one-letter JLabel, clicked at (1, 1) with a click count of 1,
            // so "secret" takes six clicks.
            SwingUtilities.invokeAndWait(() -> key.dispatchEvent(new MouseEvent(key, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        }
        assertEquals("secret", new String(window.getPasswordField().getPassword()));
        SwingUtilities.invokeAndWait(window.getLoginButton()::doClick);
        for (int i = 0; i < 200 && !(ConnectionSessions.getCurrent() instanceof ConnectionHandler
                && ((ConnectionHandler) ConnectionSessions.getCurrent()).isConnected()); i++) {
            Thread.sleep(100);
        }
        // The password typed through the keys must log in, so the session ends up connected.
        assertTrue(((ConnectionHandler) ConnectionSessions.getCurrent()).isConnected());
    }

    @Test
    void theSmsCodeDialogNamesTheVoiceCallChosen() throws Exception {
        logIn("voiceuser", "secret4");
        JOptionPane pane = null;
        // Searches every showing window each 100 ms, for up to 20 s, for the option pane drawn by
        // DeliveryMethodOptionPaneUI; a later match replaces an earlier one.
        for (int i = 0; i < 200 && pane == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                JOptionPane p = w.isShowing() ? find(w, JOptionPane.class, o -> o.getUI() instanceof DeliveryMethodOptionPaneUI) : null;
                pane = p != null ? p : pane;
            }
        }
        // Copied into a local that is never reassigned, so the lambda below can use it.
        JOptionPane choice = pane;
        SwingUtilities.invokeAndWait(() -> {
            find(choice, JRadioButton.class, b -> b.getText().equals(CommonText.VOICE_OPTION.getText())).doClick();
            // Setting the value to OK_OPTION reports the choice to whatever shows the pane, as its
            // OK button would.
            choice.setValue(JOptionPane.OK_OPTION);
        });
        SmsCodeDialog dialog = LoginWindows.awaitWindow(SmsCodeDialog.class);
        // The SMS dialog's label must name the voice call, the method chosen in the pane.
        assertNotNull(find(dialog, JLabel.class, l -> l.getText() != null && l.getText().contains(CommonText.VOICE_LABEL.getText())));
        SwingUtilities.invokeAndWait(LoginWindows.find(dialog, Messages.get("Cancel"))::doClick);
        LoginWindows.awaitWindow(MessageDialog.class);
    }

    /**
     * Searches depth first in component order and returns the first instance of type that passes
     * test, or null. A child of the right type that fails the test is still searched inside.
     */
    private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            T found = type.isInstance(child) && test.test(type.cast(child)) ? type.cast(child)
                    : child instanceof Container ? find((Container) child, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The button with this text showing in c, or null. */
    private static AbstractButton shown(Container c, String text) {
        for (Component child : c.getComponents()) {
            // Only showing buttons match, so a hidden button with the same text is skipped and the
            // search goes on, also inside that button.
            AbstractButton found = child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
                    && child.isShowing() ? (AbstractButton) child : child instanceof Container ? shown((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
