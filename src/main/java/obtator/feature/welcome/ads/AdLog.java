/*
 * Shares one log4j logger across the ads package, with an enabled flag fixed at true.
 */
package obtator.feature.welcome.ads;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AdLog {
    private static final Logger logger = LogManager.getLogger(AdLog.class);
    public static final boolean enabled = true;

    static Logger getLogger() {
        return logger;
    }
}
