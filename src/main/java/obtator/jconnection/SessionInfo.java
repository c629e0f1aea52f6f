/*
 * Holds the server-assigned session id, which is null until it is set and again after reset.
 */
package obtator.jconnection;

/**
 * The session the login server assigned to a login.
 */
public class SessionInfo {

    /**
     * Being volatile, the id written by one thread is seen by readers on other threads.
     */
    private volatile String id;

    public String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    /** Forgets the session, so a new login gets its own. */
    public void reset() {
        id = null;
    }
}
