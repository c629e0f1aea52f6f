/*
 * Test helpers that drive the program's login window the way the launcher does. recordExits and
 * allowExits bracket a test so that System.exit adds its status to EXITS instead of ending the
 * JVM. open builds the window on the event thread and waits for the JavaFX thread before it
 * returns. find and awaitWindow search the component tree and the window list, and dispose tears
 * windows down after a test without letting their close listeners run. open returns the last
 * showing LoginWindow it meets, so windows from one open should be disposed before the next.
 */
package jclient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.application.Platform;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginParams;
import obtator.jclient.login.LoginUtils;
import obtator.jtscomponents.plaf.AppLookAndFeel;
import obtator.jtscomponents.plaf.Theme;

/** Opens the login window for a test as the launcher does, and closes windows after it. */
public final class LoginWindows {

    /** The statuses System.exit was called with since recordExits; the security manager keeps the JVM running. */
    public static final List<Integer> EXITS = new CopyOnWriteArrayList<>();

    private LoginWindows() {
    }

    /** From now on System.exit records its status in EXITS and throws instead of ending the JVM. */
    @SuppressWarnings("removal")
    public static void recordExits() {
        // The empty checkPermission grants every other permission, so installing this manager
        // changes nothing but exit. The exception from checkExit propagates out of the caller's
        // System.exit call.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                EXITS.add(status);
                throw new SecurityException("exit " + status);
            }
        });
    }

    @SuppressWarnings("removal")
    public static void allowExits() {
        // Removing the manager lets System.exit end the JVM again. EXITS is not cleared here, so a
        // test that wants only its own statuses clears the list itself.
        System.setSecurityManager(null);
    }

    /** The program's look and feel in the classic theme, whatever jts.ini names. */
    public static void classicLookAndFeel() {
        try {
            // The theme is set first so that it is in place when the look and feel is installed.
            MetalLookAndFeel.setCurrentTheme(Theme.getMetalTheme("classic"));
            UIManager.setLookAndFeel(AppLookAndFeel.class.getName());
        } catch (Exception e) {
            // Any failure, such as a missing look-and-feel class, is rethrown unchecked so callers
            // can pass this method as a Runnable without a try block.
            throw new IllegalStateException(e);
        }
    }

    /** Sets the look and feel, then runs the launcher's MainWindowOpener, on the event thread; returns the window shown. */
    public static LoginWindow open(LoginParams params, Runnable lookAndFeel) throws Exception {
        // The one-element array lets the lambda on the event thread hand the window back, and
        // invokeAndWait makes the write visible once it returns.
        LoginWindow[] shown = new LoginWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            lookAndFeel.run();
            // The scan below finds a window only if the opener showed it before returning;
            // otherwise shown[0] stays null.
            new MainWindowOpener(params, LoginUtils.getCredentials(null, null), false).run();
            for (Window w : Window.getWindows()) {
                if (w instanceof LoginWindow && w.isShowing()) {
                    shown[0] = (LoginWindow) w;
                }
            }
        });
        // The window's bulletins panel builds its web view on the JavaFX thread: a JVM that ends while it does crashes.
        CountDownLatch built = new CountDownLatch(1);
        // The runnable queues behind work already posted to the JavaFX thread, so its countdown
        // marks that work as done.
        Platform.runLater(built::countDown);
        // The await result is ignored: after ten seconds the window is returned regardless.
        built.await(10, TimeUnit.SECONDS);
        return shown[0];
    }

    /** Disposes the windows given, or all when none is, without their listeners (closing the login window ends the program). */
    public static void dispose(Window... windows) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // An empty varargs array means no window was named, so every window in
            // Window.getWindows is disposed, including ones already disposed.
            for (Window w : windows.length == 0 ? Window.getWindows() : windows) {
                // Listeners are removed first so that the events dispose fires reach none of them.
                for (WindowListener l : w.getWindowListeners()) {
                    w.removeWindowListener(l);
                }
                w.dispose();
            }
        });
    }

    /** The first button in c whose text contains text, or null. */
    public static AbstractButton find(Container c, String text) {
        for (Component child : c.getComponents()) {
            // String.valueOf turns a null button text into "null" so that contains never throws.
            // An empty search text matches the first button found.
            if (child instanceof AbstractButton && String.valueOf(((AbstractButton) child).getText()).contains(text)) {
                return (AbstractButton) child;
            }
            // The search is depth first: a match anywhere inside an earlier child wins over a
            // later sibling.
            if (child instanceof Container && find((Container) child, text) != null) {
                return find((Container) child, text);
            }
        }
        return null;
    }
    /** The first component in root that matches, or null. */
    public static Component find(Container root, Predicate<Component> match) {
        for (Component c : root.getComponents()) {
            // A matching component is returned before its own children are searched, so an outer
            // match wins over a nested one. A non-container that fails the test yields null.
            Component found = match.test(c) ? c : c instanceof Container ? find((Container) c, match) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first window of the type shown within 20 s. */
    public static <T extends Window> T awaitWindow(Class<T> type) throws InterruptedException {
        // 200 rounds of 100 ms give the 20 second limit. The window list is rescanned each round
        // because the window may be created after the call.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        // The AssertionError fails the calling test directly and names the missing type.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

}
