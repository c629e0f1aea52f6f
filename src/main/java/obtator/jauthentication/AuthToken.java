/*
 * Describes a login token by the NS version range it allows, its kind (one TokenType or a set of
 * flags) and its expiry.
 */
package obtator.jauthentication;

/**
 * A login token, with the range of NS message versions it allows.
 */
public interface AuthToken {

    int getMinVersion();

    int getMaxVersion();

    /** The kind of token when it has no type flags. */
    TokenType getType();

    /** Whether the token carries its kinds as flags, several of which may be set. */
    boolean hasTypeFlags();

    boolean isSoft();

    boolean isPermanent();

    boolean isTwsro();

    boolean isIsv();

    boolean isTst();

    boolean hasSoftwareFlag();

    /** When the token expires; Long.MAX_VALUE when it does not. */
    long getExpiry();
}
