package obtator.jclient.login;

/**
 * What a login runs with: its values and settings and the server peer.
 */
public interface LoginContext {
}
