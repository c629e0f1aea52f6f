package obtator.jconnection;

/**
 * A login session the program can end.
 */
public interface ConnectionSession {

    /** Ends the session; with restart the login may start again. */
    void shutdown(boolean restart);
}
