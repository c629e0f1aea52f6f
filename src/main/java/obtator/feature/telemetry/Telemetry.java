package obtator.feature.telemetry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Login telemetry. The launcher has no telemetry service, so the events are only logged.
 */
public class Telemetry {

  private static final Logger LOG = LogManager.getLogger(Telemetry.class);
  private static final Telemetry INSTANCE = new Telemetry();

  public static Telemetry getInstance() {
    return INSTANCE;
  }

  public void onXyzAuthParams() {
    LOG.debug("auth params received");
  }

  public void onXyzAuthServerProof() {
    LOG.debug("auth server proof received");
  }
}
