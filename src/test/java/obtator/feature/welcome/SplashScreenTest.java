/*
 * Drives a SplashScreen owned by a visible login frame through the progress steps, a countdown
 * message, the connecting notice, Escape handling and the show and hide calls that toggle the
 * parent. The screen gets a counter as its close callback, so the test can count how often closing
 * was requested. Every Swing call goes through invokeAndWait, and timed changes are awaited by
 * polling with waitFor.
 */
package obtator.feature.welcome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jsetting.SettingsHolder;

class SplashScreenTest {

    @TempDir
    Path dir;

    /**
     * Bumped by the screen's close callback; Escape must raise it exactly once.
     */
    private final AtomicInteger closed = new AtomicInteger();
    private JFrame parent;
    private SplashScreen screen;

    @BeforeEach
    void setUp() throws Exception {
        SettingsHolder.setDir(dir.toString());
        // Both windows are built on the event thread, and the parent is shown first so the tests
        // can see the splash hide it.
        SwingUtilities.invokeAndWait(() -> {
            parent = new JFrame("login");
            parent.setVisible(true);
            screen = new SplashScreen(parent, 40, closed::incrementAndGet, false, null, "user1");
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            screen.dispose();
            parent.dispose();
        });
    }

    @Test
    void progressWindowFollowsTheLogin() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            screen.setVisible(true);
            screen.updateProgress("connect", "init");
            screen.setLoadingMessage("Retry in $sec seconds", false);
            // The countdown starts from 30 seconds, and the check below accepts 20 to 29 because
            // it may already have ticked.
            screen.scheduleMonitor(30);
        });
        // One updateProgress call counts one step, and showing the splash hides the login frame.
        assertEquals(1, screen.getStepCount());
        assertFalse(parent.isVisible());
        // The countdown replaces the marker with the seconds left.
        waitFor(() -> SplashScreen.countLabelOf(screen).getText().matches("Retry in 2\\d seconds"));

        SwingUtilities.invokeAndWait(() -> screen.setConnecting(true));
        // setConnecting(true) makes the connectivity notice visible.
        assertTrue(label(screen, "No ISP connectivity").isVisible());

        // A synthetic Escape release is handed straight to the registered key listeners instead of
        // being posted to the event queue.
        KeyEvent escape = new KeyEvent(screen, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
        SwingUtilities.invokeAndWait(() -> {
            for (KeyListener listener : screen.getKeyListeners()) {
                listener.keyReleased(escape);
            }
        });
        assertEquals(1, closed.get());
        // After Escape the count label switches to the cancelling text.
        waitFor(() -> "Cancelling...".equals(SplashScreen.countLabelOf(screen).getText()));

        // bringToFront shows the login frame again, and hideWindow hides it.
        SwingUtilities.invokeAndWait(screen::bringToFront);
        assertTrue(parent.isVisible());
        SwingUtilities.invokeAndWait(screen::hideWindow);
        assertFalse(parent.isVisible());
    }

    @Test
    void stepsCountOnlyWhenTheyChangeAndNotFasterThan200Ms() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // connect counts as step 1; auth right after is within 200 ms and is not counted.
            screen.updateProgress("connect", "init");
            screen.updateProgress("auth", "init");
        });
        assertEquals(1, screen.getStepCount());
        Thread.sleep(250);
        // After 250 ms connect repeats the last counted step, so the count stays 1.
        SwingUtilities.invokeAndWait(() -> screen.updateProgress("connect", "init"));
        assertEquals(1, screen.getStepCount());
        Thread.sleep(250);
        // After another 250 ms auth is a change and counts, giving 2.
        SwingUtilities.invokeAndWait(() -> screen.updateProgress("auth", "init"));
        assertEquals(2, screen.getStepCount());
    }

    /**
     * Depth-first search for a label whose text matches exactly, or null.
     */
    private static JLabel label(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof JLabel && text.equals(((JLabel) child).getText())) {
                return (JLabel) child;
            }
            if (child instanceof Container) {
                JLabel found = label((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls every 50 ms and fails the test once 20 seconds pass without the condition holding.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            assertTrue(System.nanoTime() < end, "timed out");
            Thread.sleep(50);
        }
    }
}
