package obtator.jauthentication;

/**
 * A tag the login asks the server for.
 */
public interface NsTagDescriptor {
}
