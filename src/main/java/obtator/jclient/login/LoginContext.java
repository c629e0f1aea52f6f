/*
 * Declares the key-value store and the region, SSO and peer queries that every login context
 * answers. The two feature flags default to false, so an implementation overrides them only to
 * turn on restart on demand or a server feature. LoginSettings answers getPeer with its current
 * connection.
 */
package obtator.jclient.login;

import obtator.jconnection.ConnectionSettings;

/**
 * What a login runs with: its values and settings and the server peer.
 */
public interface LoginContext {

    /**
     * @return the login's value for the key, or null if it has none
     */
    String getValue(String key);

    void setValue(String key, String value);

    /**
     * @return whether the login asks to be restarted on demand; false unless it says so
     */
    default boolean isRestartOnDemand() {
        return false;
    }

    /**
     * @return whether the login's server offers the feature; false unless it says so
     */
    default boolean hasCcpFeature(IJtsContext.CcpConnectionFeature feature) {
        return false;
    }

    /** True when the login names a region to use. */
    boolean hasRegionHint();

    boolean isSso();

    /** The login server of this login. */
    ConnectionSettings getPeer();
}
