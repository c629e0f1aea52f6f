package obtator.jauthentication;

/**
 * The login step a challenge of the server continues.
 */
public interface ChallengeType {

    /** Goes on with the logon. */
    void continueLogon();

    /** Goes on with the logon as a read-write session. */
    void continueReadWrite();
}
