package obtator.jauthentication;

/**
 * Base of the authentication handlers; knows which kind of connection it authenticates.
 */
public abstract class AbstractAuthenticationHandler {

    /** The kind of connection an authentication runs on. */
    public enum AuthenticationType {
        IBG_CTCI,
        MISC_URLS,
        NOT_APPLICABLE
    }

    private final AuthenticationType authenticationType;

    protected AbstractAuthenticationHandler(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    public AuthenticationType getAuthenticationType() {
        return authenticationType;
    }
}
