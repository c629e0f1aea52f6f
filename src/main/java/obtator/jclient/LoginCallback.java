package obtator.jclient;

import obtator.jauthentication.AuthRequest;

/**
 * What a window that hosts the login form is told about the login.
 */
public interface LoginCallback {

    /** The request the login goes on with (the read-only login puts it here). */
    void setRequest(AuthRequest request);

    /** The login is under way and can still be finished. */
    boolean isEnabled();

    /** The login is already completed. */
    boolean isLocked();
}
