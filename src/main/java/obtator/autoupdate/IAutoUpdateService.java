/*
 * Contract for the installer's update service. AutoUpdateServices loads an implementation by class
 * name, so an implementation needs a no-argument constructor.
 */
package obtator.autoupdate;

/**
 * The installer's update service. {@link AutoUpdateServices#getService()} loads the class that
 * the {@code obtator.autoupdate.serviceImpl} property names.
 */
public interface IAutoUpdateService {
    /**
     * Installs a newer version of the program, if the channel has one.
     */
    void update();

    /**
     * @return whether other launchers of this installation are running
     */
    boolean areInstalledLaunchersRunning();

    /**
     * The channel that updates currently come from; the fallback service always returns STABLE.
     */
    PreferredChannel getPreferredChannel();

    /**
     * Makes the channel the one the next update installs from.
     */
    void setPreferredChannel(PreferredChannel channel);

    /**
     * @return whether a newer version is installed and waits for a restart
     */
    boolean isRestartOnPendingVersion();
}
