/*
 * Asks a window one question: whether it is minimized.
 */
package obtator.jclient;

/**
 * A window that can be minimized.
 */
public interface MinimizableWindow {
  boolean isMinimized();
}
