/*
 * A callback with one method, run when the user leaves.
 */
package trader.common;

/**
 * Told when the user leaves the application.
 */
public interface ExitListener {

    void exitApplication();
}
