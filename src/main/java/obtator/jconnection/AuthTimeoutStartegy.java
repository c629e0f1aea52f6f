package obtator.jconnection;

/**
 * How long a login may take to authenticate before it is dropped.
 */
public enum AuthTimeoutStartegy {
    /** The authentication time-out the server's connection states. */
    AUTH_TIMEOUT
}
