/*
 * Helpers for session tokens: a short form of a token value that can go into logs, and conversions
 * that keep a token's value but change its type. Each method works on its argument alone and keeps
 * no state.
 */
package obtator.jauthentication;

import java.math.BigInteger;

/**
 * Session-token helpers.
 */
public class TokenUtil {

    /** A loggable form that shows only the first hex digits of the token. */
    public static String format(BigInteger value) {
        // A null value gives the text "null" rather than an exception, so a missing token can
        // still be logged.
        if (value == null) {
            return "null";
        }
        String hex = value.toString(16);
        // Keeps at most four hex digits and then the full digit count; for example 0x1a2b3c gives
        // "1a2b...(6)" and 0xab gives "ab...(2)".
        return hex.substring(0, Math.min(4, hex.length())) + "...(" + hex.length() + ")";
    }

    /** The read-only form of a SOFT token; any other token is returned as it is. */
    public static SessionToken toReadOnly(SessionToken token) {
        // A null token and a token of any type other than SOFT come back unchanged.
        if (token == null || token.getType() != TokenType.SOFT) {
            return token;
        }
        // A new token with the same value and type TWSRO; the argument itself is not changed.
        return new SessionToken(token.getValue(), TokenType.TWSRO);
    }

    /** The restart (TST) form of a token, which a daily auto-restart logs in with. */
    public static SessionToken toRestartToken(SessionToken token) {
        // Unlike toReadOnly, this converts every type, and a null token fails here with a
        // NullPointerException.
        return new SessionToken(token.getValue(), TokenType.TST);
    }
}
