package obtator.jauthentication;

/**
 * The kind of a tag the server sends.
 */
public enum NsTagType {
}
