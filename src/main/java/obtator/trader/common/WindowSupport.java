/*
 * Installs one handler as both mouse and mouse-motion listener, since a drag needs the press from
 * the first and the movement from the second.
 */
package obtator.trader.common;

import java.awt.Window;
import java.awt.event.MouseAdapter;

/**
 * Lets a window without a title bar be moved with the mouse.
 */
public class WindowSupport {

    public static void install(Window window, MouseAdapter handler) {
        window.addMouseListener(handler);
        window.addMouseMotionListener(handler);
    }
}
