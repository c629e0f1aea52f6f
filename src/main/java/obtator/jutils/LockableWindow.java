/*
 * A single setter for the lock flag; the window checks it when it closes.
 */
package obtator.jutils;

/**
 * A window that the program can lock before it closes it, so that the close does not count as
 * the user's answer.
 */
public interface LockableWindow {

  void setLocked(boolean locked);
}
