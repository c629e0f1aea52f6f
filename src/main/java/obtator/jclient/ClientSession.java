package obtator.jclient;

/**
 * The session a login holds with the server.
 */
public interface ClientSession {
}
