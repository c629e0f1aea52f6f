/*
 * Static builders for dialog parts: a titled SmartLineBorder with the class's fixed line spacing
 * and padding, a plain separator, and an Escape binding on a root pane. Each call returns a new
 * object, so no border or separator is shared between components.
 */
package obtator.trader.common;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import obtator.jtscomponents.plaf.LauncherSmartLineType.SmartLineConstant;
import obtator.jtscomponents.plaf.SmartLineBorder;
import obtator.jtscomponents.plaf.SmartLineConfig;

/**
 * Builds the parts of the program's dialogs.
 */
public class UiFactory {

    private static final int LINE_SPACING = 10;
    private static final int PADDING = 5;

    public static SmartLineBorder createTitledBorder(String title) {
        // Both style slots are SmartLineConstant.DEFAULT; only the title differs from one border
        // to the next.
        return new SmartLineBorder(title, new SmartLineConfig(LINE_SPACING, PADDING, SmartLineConstant.DEFAULT, SmartLineConstant.DEFAULT));
    }

    public static JComponent createSeparator() {
        return new JSeparator();
    }

    /**
     * Escape closes the window as its close button does.
     */
    public static void setupRootPane(RootPaneContainer container) {
        JRootPane rootPane = container.getRootPane();
        // Escape sends WINDOW_CLOSING rather than disposing, so the window's default close
        // operation and its window listeners decide the outcome; WHEN_IN_FOCUSED_WINDOW makes the
        // key work wherever the focus is inside the window.
        rootPane.registerKeyboardAction(event -> {
            // The window is looked up when the key is pressed, not when the binding is made.
            Window window = SwingUtilities.getWindowAncestor(rootPane);
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
}
