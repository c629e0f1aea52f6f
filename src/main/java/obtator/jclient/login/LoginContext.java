package obtator.jclient.login;

/**
 * What a login runs with: its values and settings and the server peer.
 */
public interface LoginContext {

    /**
     * @return the login's value for the key, or null if it has none
     */
    String getValue(String key);

    void setValue(String key, String value);
}
