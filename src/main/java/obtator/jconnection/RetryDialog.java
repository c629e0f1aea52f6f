package obtator.jconnection;

import obtator.jutils.LockableWindow;

/**
 * A dialog offering to retry the login; it is closed together with the authentication windows.
 */
public interface RetryDialog extends LockableWindow {
}
