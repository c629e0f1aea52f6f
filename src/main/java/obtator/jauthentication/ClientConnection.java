package obtator.jauthentication;

/**
 * The client side of a login-server connection, as the NS requests describe it.
 */
public interface ClientConnection {
}
