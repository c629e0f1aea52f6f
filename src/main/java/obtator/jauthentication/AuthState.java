package obtator.jauthentication;

/**
 * The state of a login's authentication.
 */
public enum AuthState {
    /** Nothing is being authenticated. */
    NONE
}
