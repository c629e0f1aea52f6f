/*
 * Reports whether updating is blocked, asking the update service again on each call.
 */
package obtator.autoupdate;

public class UpdateSupport {
    /**
     * @return whether updates are locked because other launchers of the installation are running
     */
    public static boolean isUpdateLocked() {
        return AutoUpdateServices.getService().areInstalledLaunchersRunning();
    }
}
