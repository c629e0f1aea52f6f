/*
 * Lets the login side query, pause or drop a session's farm connections without knowing how they
 * are made.
 */
package obtator.jconnection;

/**
 * The market-data farm connections a session holds beside its login connection.
 */
public interface FarmControl {

    boolean isActive();

    boolean isAutoConnect();

    boolean isReadOnly();

    /** Stops the farms' traffic until they are connected again. */
    void suspend();

    void disconnectAll();
}
