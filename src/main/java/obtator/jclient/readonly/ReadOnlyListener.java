/*
 * Declares a single callback that receives the new read-only state as a boolean.
 */
package obtator.jclient.readonly;

/**
 * Told on the Swing event thread when the read-only state of the login changes.
 */
public interface ReadOnlyListener {
    void onReadOnlyChanged(boolean readOnly);
}
