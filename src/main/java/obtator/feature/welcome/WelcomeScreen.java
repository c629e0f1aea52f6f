/*
 * Keeps one progress window in a static field and forwards every status, countdown and attempt
 * call to it. Each open call replaces the window. Calls made before the first open find no window
 * and do nothing. Closing the window runs the last action given to setCloseAction, through
 * runCloseAction. The guard methods and directory helpers return fixed or derived answers and
 * never touch the window.
 */
package obtator.feature.welcome;

import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.gstat.GlobalStats;
import obtator.ji18n.Messages;
import obtator.jclient.login.UserCredentials;
import obtator.jutils.AppSettings;

import obtator.jsetting.SettingsHolder;

/**
 * Static facade over the login progress window: the login thread drives the window through it
 * without holding the window itself.
 */
public class WelcomeScreen {

    private static final Logger LOG = LogManager.getLogger(WelcomeScreen.class);

    private static final AdCache cache = new AdCache();
    /**
     * Starts false and changes only through setFlag; secondFlag reports it.
     */
    private static boolean flag;
    /**
     * Null until the first open; after that it is the window opened last.
     */
    private static SplashScreen dialog;
    /**
     * Null until setCloseAction is called; while it is null, closing the window runs nothing.
     */
    private static Runnable closeAction;

    /**
     * Guard: true on the normal path.
     */
    public static boolean firstFlag() {
        return true;
    }

    /**
     * Guard: false on the normal path.
     */
    public static boolean secondFlag() {
        return flag;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    /**
     * Guard: false on the normal path.
     */
    public static boolean isQuiet() {
        return false;
    }

    /**
     * Guard: false on the normal path.
     */
    public static boolean isDemo() {
        return false;
    }

    /**
     * The settings directory, ending in a separator.
     */
    public static String getUserDirectory() {
        // For settings directory S the result is S plus the separator, so callers can append file
        // names directly.
        return SettingsHolder.getSettingsDir() + File.separator;
    }

    /**
     * The ad cache directory below the settings directory, ending in a separator.
     */
    public static String getCacheDir() {
        // For settings directory S this gives S, separator, "ads", separator.
        return getUserDirectory() + "ads" + File.separator;
    }

    public static AdCache getCache() {
        return cache;
    }

    public static SplashScreen getDialog() {
        return dialog;
    }

    /**
     * Returns the same object as getDialog, typed as Window; null before the first open.
     */
    public static Window getWindow() {
        return dialog;
    }

    /**
     * The window's close action runs whatever was set last.
     */
    public static void setCloseAction(Runnable action) {
        closeAction = action;
    }

    /** The progress bar's steps: connect, authenticate, log in. */
    private static final int PROGRESS_STEPS = 3;

    /**
     * Opens the progress window over the login window for the user's login. A new account's
     * first login greets the user; other logins start on the connect step.
     */
    public static void show(JFrame parent, boolean welcome, UserCredentials credentials) {
        open(parent, credentials, null);
        // Uses the key "Welcome" when welcome is true and "Step0" otherwise; open has already
        // replaced dialog, so the text goes to the new window.
        dialog.setLoadingMessage(Messages.get(welcome ? "Welcome" : "Step0"), false);
    }

    /** Opens the progress window of a login that has no login window, with its bulletins. */
    public static void open(UserCredentials credentials, GlobalStats stats) {
        open(null, credentials, stats);
    }

    /** A window given bulletins shows them in place of the ads. It opens connected. */
    private static void open(JFrame parent, UserCredentials credentials, GlobalStats stats) {
        // Null credentials give the window no user name. Stats both turns the bulletin mode on
        // (stats != null) and supplies the content. The window gets runCloseAction rather than
        // closeAction, so a setCloseAction made later still takes effect.
        dialog = new SplashScreen(parent, PROGRESS_STEPS, WelcomeScreen::runCloseAction, stats != null, stats,
                credentials == null ? null : credentials.getUserName());
        // The new window always starts in the not-lost state, whatever state an earlier window was
        // in.
        dialog.setConnecting(false);
        dialog.setVisible(true);
    }

    /** The login's connectivity check: true while the network is lost, false once it is back. */
    public static void setConnecting(boolean lost) {
        // Copies the field first, so the queued task updates the window that was open at call time
        // even if a later open replaces dialog before the task runs.
        SplashScreen window = dialog;
        if (window != null) {
            AppSettings.runOnEdt(() -> window.setConnecting(lost));
        }
    }

    /** The server's welcome for the login: the progress window comes to the front. */
    public static void show(int code) {
        LOG.info("Welcome {}", Integer.valueOf(code));
        refresh();
    }

    private static void runCloseAction() {
        // Reads the field once, so the null check and the run see the same action.
        Runnable action = closeAction;
        if (action != null) {
            action.run();
        }
    }

    public static void beginLogin() {
        // Each forwarding method below checks for a window first, so calls made before the first
        // open are dropped, not queued.
        if (dialog != null) {
            dialog.onLoginStart();
        }
    }

    public static void showStatus(String msg, boolean fatal) {
        if (dialog != null) {
            dialog.setLoadingMessage(msg, fatal);
        }
    }

    public static void showStatusAction(String msg, String reason, String color) {
        if (dialog != null) {
            dialog.setLoadingMessage(msg, false);
            dialog.updateProgress(reason, color);
        }
    }

    public static void setCountdown(int seconds) {
        if (dialog != null) {
            dialog.scheduleMonitor(seconds);
        }
    }

    public static void setAttempt(int attempt) {
        if (dialog != null) {
            dialog.setMonitorState(attempt);
        }
    }

    /**
     * Shows the window again if it was hidden and raises it above other windows.
     */
    public static void refresh() {
        if (dialog != null) {
            dialog.setVisible(true);
            dialog.toFront();
        }
    }
}
