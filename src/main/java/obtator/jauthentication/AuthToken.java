package obtator.jauthentication;

/**
 * A login token, with the range of NS message versions it allows.
 */
public interface AuthToken {

    int getMinVersion();

    int getMaxVersion();
}
