/*
 * Answers each question with a constant, so every caller takes the same branch on every run; the
 * class keeps no state and needs no instance.
 */
package obtator.ibgconnect;

/**
 * What the gateway connection asks of the launcher.
 */
public class ConnectionState {
    /** False on the normal path: the connection asks for no restart on demand. */
    public static boolean isRestartOnDemand() {
        return false;
    }

    /** False on the normal path: focus is tracked. */
    public static boolean isFocusTrackingDisabled() {
        return false;
    }

    /** True on the normal path: the launcher runs on its own, without a bridge. */
    public static boolean noBridge() {
        return true;
    }

    /** False: no light-weight gateway is installed beside the launcher, so the client type is sent. */
    public static boolean isLwInstalled() {
        return false;
    }
}
