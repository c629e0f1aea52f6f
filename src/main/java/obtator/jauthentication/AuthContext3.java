package obtator.jauthentication;

/**
 * The authentication context that settles the NS message versions of a connection.
 */
public interface AuthContext3 {
}
