/*
 * Checked signal that AutoUpdater.update refused to run because other launchers are running.
 */
package obtator.autoupdate;

public class InstalledLaunchersRunningException extends Exception {
    private static final long serialVersionUID = 1L;
}
