/*
 * Checks that AutoUpdater.update completes normally, and that it throws
 * InstalledLaunchersRunningException once stubs.otherLaunchers reports other running launchers;
 * tearDown clears that property.
 */
package obtator.autoupdate;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AutoUpdaterTest {
    @AfterEach
    void tearDown() {
        System.clearProperty("stubs.otherLaunchers");
    }

    @Test
    void otherRunningLaunchersStopTheUpdate() throws Exception {
        AutoUpdater.update();
        System.setProperty("stubs.otherLaunchers", "true");
        assertThrows(InstalledLaunchersRunningException.class, AutoUpdater::update);
    }
}
