/*
 * Declaration order is the order the channel combo shows.
 */
package obtator.autoupdate;

/**
 * The update channel a user can choose.
 */
public enum PreferredChannel {
    STABLE, LATEST, BETA, NIGHTLY;
}
