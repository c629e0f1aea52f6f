package obtator.jauthentication;

/**
 * The login step a challenge of the server continues.
 */
public interface ChallengeType {
}
