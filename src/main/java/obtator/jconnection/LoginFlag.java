/*
 * A flag read through on(), which may answer differently over time.
 */
package obtator.jconnection;

/**
 * A yes/no setting of a login that can change while the login runs.
 */
public interface LoginFlag {

    boolean on();
}
