/*
 * The states of a connection's application-level secure channel; UNKNOWN is its only constant.
 */
package obtator.jauthentication.crypt;

/**
 * The state of the application-level secure channel of a connection.
 */
public enum CipherStatus {
    UNKNOWN
}
