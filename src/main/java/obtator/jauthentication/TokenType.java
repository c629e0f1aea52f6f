/*
 * Maps session-token kinds to their numeric values and back, with PWD as the fallback.
 */
package obtator.jauthentication;

/**
 * Kinds of session token; the values are the token bits of the connect request.
 */
public enum TokenType {
    PWD(0),
    SOFT(16),
    ISV(256),
    PERMANENT(64),
    TWSRO(1024),
    TST(4194304);

    private final long value;

    TokenType(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public static TokenType forValue(long value) {
        for (TokenType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Unknown values fall back to PWD, so forValue(32) gives PWD, the same as PWD's own value
        // 0.
        return PWD;
    }

    /** A read-only (restricted) token. */
    public static boolean isRst(TokenType type) {
        // Only TWSRO counts; SOFT, PERMANENT and the other kinds give false.
        return type == TWSRO;
    }

    public static boolean isSoft(TokenType type) {
        return type == SOFT;
    }
}
