/*
 * Maps the numeric name-server message codes 518 to 535 to constants, with UNKNOWN (-1) as the
 * fallback. A static map is filled once from values() when the class loads, and fromValue looks
 * codes up in it.
 */
package obtator.jauthentication;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public enum NsMessageType {
    NS_DEMO_USER_RESPONSE( 518),
    NS_ERROR_RESPONSE( 519),
    NS_AUTH_START( 520),
    NS_CONNECT_REQUEST( 521),
    NS_DEMO_REQUEST( 522),
    NS_CONNECT_RESPONSE( 523),
    NS_REDIRECT( 524),
    NS_FIX_START( 525),
    NS_NEWCOMMPORTTYPE( 526),
    NS_BACKUP_HOST( 527),
    NS_MISC_URLS_REQUEST( 528),
    NS_MISC_URLS_RESPONSE( 529),
    NS_TEST_REQUEST( 530),
    NS_HEART_BEAT( 531),
    NS_SECURE_CONNECT( 532),
    NS_SECURE_CONNECTION_START( 533),
    NS_SECURE_MESSAGE( 534),
    NS_SECURE_ERROR( 535),
    UNKNOWN( -1);

    private final int m_value;

    /**
     * Keys are the wire codes, so each constant needs a distinct value or a later one would
     * replace an earlier one in the map.
     */
    private static final Map<Integer, NsMessageType> s_valueToEnum = new HashMap<>();
    static {
        Stream.of(NsMessageType.values()).forEach(e -> s_valueToEnum.put(e.m_value, e));
    }

    NsMessageType( int value) {
        m_value = value;
    }
    
    /**
     * A code not listed, such as 600, yields UNKNOWN, and -1 also yields UNKNOWN.
     */
    public static NsMessageType fromValue( int value) {
        return s_valueToEnum.getOrDefault( value, UNKNOWN);
    }
    
    public int getValue() {
        return m_value;
    }
}
