/*
 * Runs the update task twice with the stub's other-launchers switch on. Without an installer group
 * the task leaves the failure flag false; with one it sets the flag true.
 */
package jclient;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AutoUpdateTaskTest {
    @AfterEach
    void tearDown() {
        // Both properties are cleared so that other tests start without them.
        System.clearProperty("installer.groupId");
        System.clearProperty("stubs.otherLaunchers");
    }

    @Test
    void otherRunningLaunchersOfAnInstallationTurnTheJarDownloadIntoAVerify() {
        AtomicBoolean autoUpdateFailed = new AtomicBoolean();
        System.setProperty("stubs.otherLaunchers", "true");

        new AutoUpdateTask(new String[0], autoUpdateFailed).run();
        assertFalse(autoUpdateFailed.get());

        System.setProperty("installer.groupId", "stub");
        // The flag was false before this run, so a true value can only come from the second run.
        new AutoUpdateTask(new String[0], autoUpdateFailed).run();
        assertTrue(autoUpdateFailed.get());
    }
}
