package obtator.jauthentication;

/**
 * Receives the value the server sent for a requested tag.
 */
public interface TagCallback {
}
