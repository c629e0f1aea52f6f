/*
 * Only holds the feature enum that LoginContext.hasCcpFeature takes.
 */
package obtator.jclient.login;

/**
 * The context of a connection to the trading servers.
 */
public interface IJtsContext {

    /**
     * Features the connection's server offers.
     */
    enum CcpConnectionFeature {
        TST
    }
}
