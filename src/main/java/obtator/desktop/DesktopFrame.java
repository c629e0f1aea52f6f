package obtator.desktop;

/**
 * A frame shown inside the desktop window rather than as a window of its own.
 */
public interface DesktopFrame {
}
