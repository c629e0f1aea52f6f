/*
 * Callers ask isAvailable to check a connection before using it.
 */
package obtator.jconnection;

/**
 * A connection the login has made.
 */
public interface ConnectionInfo {

    boolean isAvailable();
}
