package obtator.jconnection;

import obtator.jutils.LockableWindow;

/**
 * A dialog about the login's connection; it is closed together with the authentication windows.
 */
public interface ConnectionDialog extends LockableWindow {
}
