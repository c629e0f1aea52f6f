package obtator.autoupdate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jclient.ClientEnvironment;
import obtator.jutils.AppSettings;

/**
 * Creates, once per process, the update service that the client environment names, falling back to
 * a built-in service that does nothing. All update classes reach the service through getService,
 * which is synchronized so that concurrent first calls still create a single instance.
 */
public class AutoUpdateServices {
    private static final Logger LOG = LogManager.getLogger(AutoUpdateServices.class);
    /**
     * Null until the first getService call; never null once that call returns.
     */
    private static IAutoUpdateService service;

    /**
     * @return the update service the environment names, or one with nothing to update if it names
     *         none or the class cannot be loaded
     */
    public static synchronized IAutoUpdateService getService() {
        if (service == null) {
            String className = ClientEnvironment.getAutoUpdateServiceImpl();
            if (AppSettings.isNotEmpty(className)) {
                try {
                    // The class needs an accessible no-argument constructor. A missing class, a
                    // failing constructor or a wrong type is logged, and the fallback is used
                    // instead.
                    service = (IAutoUpdateService) Class.forName(className).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException | ClassCastException ex) {
                    LOG.error("Unable to load the auto-update service '{}'.", className, ex);
                }
            }
            // This is also reached after a failed load, so callers never receive null.
            if (service == null) {
                service = new NoUpdateService();
            }
        }
        return service;
    }

    /**
     * In the fallback, update does nothing, no launchers are reported as running, the channel is
     * always STABLE and a channel choice is ignored.
     */
    private static final class NoUpdateService implements IAutoUpdateService {
        @Override
        public void update() {
        }

        @Override
        public boolean areInstalledLaunchersRunning() {
            return false;
        }

        @Override
        public PreferredChannel getPreferredChannel() {
            return PreferredChannel.STABLE;
        }

        @Override
        public void setPreferredChannel(PreferredChannel channel) {
        }

        @Override
        public boolean isRestartOnPendingVersion() {
            return false;
        }
    }
}
