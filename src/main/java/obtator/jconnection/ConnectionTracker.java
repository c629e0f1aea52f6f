/*
 * Holds the tracked connection in a volatile field, so every thread reads the latest value.
 */
package obtator.jconnection;

/**
 * The connection the login works on; there is none until a login tracks one.
 */
public class ConnectionTracker {
    private static volatile ConnectionInfo current;

    public static ConnectionInfo current() {
        return current;
    }
}
