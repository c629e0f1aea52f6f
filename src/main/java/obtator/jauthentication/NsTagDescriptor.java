package obtator.jauthentication;

/**
 * A tag the login asks the server for.
 */
public interface NsTagDescriptor {

    /** The tag's name as the server knows it. */
    String getTag();
}
