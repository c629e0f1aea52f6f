package obtator.iserver;

/**
 * The server a login runs on.
 */
public interface ServerDescriptor {
}
