/*
 * A process-wide singleton whose event methods only write debug log lines. The login tracker and
 * the error reporter are shared static instances reached through getters.
 */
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

  /** Follows the attempts of a login. */
  public static class LoginTracker {

    public void onAttempt(int attempt) {
      // The attempt number is logged exactly as the caller passes it.
      LOG.debug("login attempt {}", Integer.valueOf(attempt));
    }
  }

  /** Reports failed connection attempts. */
  public static class ErrorReporter {

    public void onError(boolean aborted, String error) {
      LOG.debug("login error (aborted={}): {}", Boolean.valueOf(aborted), error);
    }
  }

  /**
   * Both are created during class initialization, after INSTANCE; the Telemetry constructor does
   * not use them.
   */
  private static final LoginTracker LOGIN_TRACKER = new LoginTracker();
  private static final ErrorReporter ERROR_REPORTER = new ErrorReporter();

  /**
   * This getter is an instance method and getErrorReporter is static, but both return the same
   * shared object on every call.
   */
  public LoginTracker getLoginTracker() {
    return LOGIN_TRACKER;
  }

  public static ErrorReporter getErrorReporter() {
    return ERROR_REPORTER;
  }
}
