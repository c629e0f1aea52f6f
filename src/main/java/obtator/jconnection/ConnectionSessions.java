/*
 * Holds the one current session in a volatile static field that only this package sets, so every
 * thread reads the latest one.
 */
package obtator.jconnection;

/**
 * The login session of the program, once a login started one.
 */
public final class ConnectionSessions {

    private static volatile ConnectionSession current;

    private ConnectionSessions() {
    }

    public static ConnectionSession getCurrent() {
        return current;
    }

    static void setCurrent(ConnectionSession session) {
        current = session;
    }
}
