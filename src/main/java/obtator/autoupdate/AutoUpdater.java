/*
 * Runs an update through the shared service, refusing while other launchers of the same
 * installation are running.
 */
package obtator.autoupdate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AutoUpdater {
    private static final Logger LOG = LogManager.getLogger(AutoUpdater.class);

    /**
     * Updates the installation through the update service.
     *
     * @throws InstalledLaunchersRunningException if other launchers of the installation are running
     */
    public static void update() throws InstalledLaunchersRunningException {
        IAutoUpdateService service = AutoUpdateServices.getService();
        // The check comes first, so service.update is never called while other launchers run, and
        // the caller must handle the exception.
        if (service.areInstalledLaunchersRunning()) {
            throw new InstalledLaunchersRunningException();
        }
        LOG.info("Checking for updates [channel={}]...", service.getPreferredChannel());
        service.update();
    }
}
