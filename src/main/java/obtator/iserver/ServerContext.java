/*
 * A shared singleton that answers the hosting questions with constants for a standalone launcher.
 * It still does real work where it is asked to: it reports whether AWT is headless, keeps a
 * settable pc value, logs through Log4j and creates timer-based schedulers.
 */
package obtator.iserver;

import java.math.BigInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jutils.async.TaskScheduler;
import jutils.async.TimerScheduler;
import obtator.jutils.OvernightManager;
import obtator.trader.common.url.RegionManager;

/**
 * The context of the hosting server process. The launcher runs on its own, so the context is not
 * enabled; it still hands out schedulers and logs what it is given.
 */
public class ServerContext implements ServerBridge {

  private static final Logger LOG = LogManager.getLogger(ServerContext.class);
  private static final ServerContext INSTANCE = new ServerContext();
  /**
   * Null until setPc is called; nothing in this class derives it.
   */
  private BigInteger pc;

  public static ServerContext getInstance() {
    return INSTANCE;
  }

  public boolean isEnabled() {
    return false;
  }

  /** No server shares its URL settings with the launcher. */
  @Override
  public boolean isBridgeActive() {
    return false;
  }

  @Override
  public RegionManager getUrlConfig() {
    // Always null, consistent with isBridgeActive returning false.
    return null;
  }

  /** The launcher is not a disabled server context, so it keeps its clock offset. */
  public boolean isDisabled() {
    return false;
  }

  /** A running server context reads no settings file. */
  public boolean isActive() {
    return false;
  }

  /** The launcher cuts long log messages. */
  public boolean isFullLogging() {
    return false;
  }

  /** Time zone labels are matched against the zones the program offers. */
  public boolean matchesKnownTimeZones() {
    return true;
  }

  /** The launcher registers no day-change manager per host; callers fall back to a shared one. */
  public OvernightManager getManager(ServerHost host) {
    return null;
  }

  /** True when there is no display, so nothing may ask the screen (fonts, resolution). */
  public boolean isHeadless() {
    return java.awt.GraphicsEnvironment.isHeadless();
  }

  /** The launcher reports no telemetry. */
  public boolean isTelemetryDisabled() {
    return true;
  }

  public BigInteger getPc() {
    return pc;
  }

  public void setPc(BigInteger pc) {
    this.pc = pc;
  }

  public void logMessage(CharSequence message) {
    // Logs whatever text is passed at warn level.
    LOG.warn(message);
  }

  public void logException(Throwable t) {
    // Uses the throwable's own message, which may be null, as the log text and attaches the stack
    // trace.
    LOG.error(t.getMessage(), t);
  }

  public TaskScheduler createScheduler(String name, boolean daemon) {
    // Builds a new TimerScheduler on each call; the context keeps no reference to it.
    return new TimerScheduler(name, daemon);
  }
}
