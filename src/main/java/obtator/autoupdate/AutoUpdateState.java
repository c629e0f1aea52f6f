/*
 * Singleton facade that reads the channel and the pending-restart flag from the current update
 * service on every call, keeping no state of its own.
 */
package obtator.autoupdate;

/**
 * The update state as the update service reports it.
 */
public class AutoUpdateState {
    private static final AutoUpdateState INSTANCE = new AutoUpdateState();

    public static AutoUpdateState getInstance() {
        return INSTANCE;
    }

    public static boolean isRestartOnPendingVersion() {
        return AutoUpdateServices.getService().isRestartOnPendingVersion();
    }

    public PreferredChannel getPreferredChannel() {
        return AutoUpdateServices.getService().getPreferredChannel();
    }
}
