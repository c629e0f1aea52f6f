/*
 * Picks which choice set the competing-session dialog shows from three flags: an exclusive start
 * wins over farms, giving EXCLUSIVE_READ_WRITE when read-write is allowed and EXCLUSIVE otherwise;
 * without it, farms give WITH_FARMS and no farms give REGULAR.
 */
package obtator.jconnection;

/**
 * What the competing-session dialog offers: with farms running the user can also go on read-only,
 * an exclusive session can be taken over, and a read-only session can switch to read-write.
 */
public enum CompetitionType {
    REGULAR,
    WITH_FARMS,
    EXCLUSIVE,
    EXCLUSIVE_READ_WRITE;

    public static CompetitionType typeByParams(boolean farmActive, boolean exclusiveStart, boolean allowRw) {
        if (exclusiveStart) {
            return allowRw ? EXCLUSIVE_READ_WRITE : EXCLUSIVE;
        }
        return farmActive ? WITH_FARMS : REGULAR;
    }
}
