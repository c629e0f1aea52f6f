package obtator.jclient.readonly;

/**
 * The read-only state of a login.
 */
public class ReadOnlyState {
}
