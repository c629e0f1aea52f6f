/*
 * Has a single method, so a lambda can serve as the listener.
 */
package obtator.jauthentication;

/**
 * Told when a watched login step has been idle past its time-out.
 */
public interface TimeoutListener {

    void onTimeout();
}
