/*
 * Holds a fixed policy answer that the paper-login check reads.
 */
package obtator.autoupdate;

public class AutoUpdatePolicy {
    /** False on the normal path: paper login is offered. */
    public static boolean isPaperRestricted() {
        return false;
    }
}
