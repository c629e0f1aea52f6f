/*
 * Measures time spent during login and logs timing lines through Flags.log. A single shared
 * INSTANCE is enabled only when the system property login.warning.threadhold.seconds parses as a
 * number. When the time since lastReportTime passes that threshold, reportIfSlow starts a daemon
 * thread with a "Login Slow" diagnostics report and disables the reporter. It also stores a
 * LastWarning time one week ahead, and reports are skipped until that time. Global timing is held
 * in an AtomicLong and per-thread timing in a ThreadLocal of ThreadTimestamp.
 */
package obtator.jclient;

import java.util.concurrent.atomic.AtomicLong;

import obtator.jsetting.JtsIniSettings;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;
import obtator.jutils.NamedThread;
import obtator.jutils.SLogging;
import obtator.jutils.ServerTimeClock;

public class DelayReporter
{
  /**
   * Seconds from the property times 1000, so "30" gives 30000; a missing or non-numeric value
   * gives Long.MAX_VALUE, which leaves the reporter disabled.
   */
  private static final long warningThresholdMs = parseSecondsToMillis(System.getProperty("login.warning.threadhold.seconds"), 9223372036854775807L);

  private static final long oneWeekMillis = 604800000L;

  private static final ServerTimeClock calendar = new ServerTimeClock();

  public static final DelayReporter INSTANCE = new DelayReporter();

  private final AtomicLong lastEventTime = new AtomicLong(System.currentTimeMillis());
  private final ThreadLocal<ThreadTimestamp> threadTimers = new ThreadTimestampLocal(this);

  /**
   * Reference point for the "since start" figure in the log and for the threshold check.
   */
  private long lastReportTime = System.currentTimeMillis();
  private boolean enabled;
  /**
   * Tag and method of the most recent logged event, which reportIfSlow compares against to skip
   * repeated events.
   */
  private String lastTag = null;
  private String lastMethod = null;

  private DelayReporter() {
    if (warningThresholdMs != 9223372036854775807L) {
      this.enabled = true;
      logEvent("Setting", "DelayReporter", "WARNING_TIME_THRESHOLD = " + warningThresholdMs + "ms");
    }
  }

  /**
   * Logs the shutdown, moves both reference times to now, and disables further slow reports.
   */
  public void turnOff()
  {
    logEvent("TURN OFF", "DelayReporter", "turnOff");
    this.lastReportTime = System.currentTimeMillis();
    this.lastEventTime.set(System.currentTimeMillis());
    this.enabled = false;
  }

  /**
   * Prints, in order, the time since lastReportTime, the time since the previous event on any
   * thread (swapped atomically), and the time since the previous event on the calling thread
   * (swapped in its ThreadTimestamp).
   */
  private void logEvent(String paramString1, String paramString2, String paramString3) {
    long l1 = System.currentTimeMillis();
    calendar.setTimeInMillis(l1);
    long l2 = this.lastEventTime.getAndSet(l1);
    long l3 = ((ThreadTimestamp)this.threadTimers.get()).swapTime(l1);
    Flags.log(String.format("LOGIN_TIME_MONITOR\t %s %s since start = %s thread delay = %s global delay = %s tag=%s, cls=%s method=%s", new Object[] {
      Boolean.valueOf(this.enabled), calendar
      .formatTimeWithMillis(), Long.valueOf(l1 - this.lastReportTime), Long.valueOf(l1 - l2), Long.valueOf(l1 - l3), paramString1, paramString2, paramString3 }));

    this.lastTag = paramString2;
    this.lastMethod = paramString3;
  }

  /**
   * Outside test mode, this logs the event only when both its tag and its method differ from the
   * last logged ones. A report is raised only when the reporter is enabled, the threshold has
   * passed and the stored LastWarning time has passed.
   */
  public void reportIfSlow(String paramString1, String paramString2, String paramString3) {
    boolean bool = LoginFrameBase.isTestMode();
    boolean logged = false;
    boolean bool2 = AppSettings.areEqual(this.lastTag, paramString2);
    if (!bool)
    {
      if (!bool2 && !AppSettings.areEqual(this.lastMethod, paramString3))
      {
        logEvent(paramString1, paramString2, paramString3);
        logged = true;
      }
      // Math.min stops lastReportTime from moving forward; it changes only if the clock now reads
      // earlier than the stored value.
      this.lastReportTime = Math.min(this.lastReportTime, System.currentTimeMillis());

      if (!this.enabled)
        return;
      if (System.currentTimeMillis() - this.lastReportTime <= warningThresholdMs)
        return;
      // LastWarning defaults to 0, so with no stored value this check passes.
      if (System.currentTimeMillis() <= JtsIniSettings.getSingleLongValue("Logon", "LastWarning", 0L))
        return;

      // Disabling here limits this instance to one slow report, because enabled is set to true
      // only in the constructor.
      this.enabled = false;
      // bool2 now records whether this call already logged the event, so the event line is written
      // exactly once either way.
      bool2 = logged;
    }

    if (!bool2) {
      logEvent(paramString1, paramString2, paramString3);
    }

    SLogging.DiagnosticsReport localDiagnosticsReport = new SLogging.DiagnosticsReport("Login Slow");

    NamedThread localThread = new LogonReportThread(this, "Logon Report", localDiagnosticsReport);

    localThread.setDaemon(true);
    localThread.start();

    // Sets the next allowed warning one week past now, using the same value as oneWeekMillis.
    JtsIniSettings.setSingleValue("Logon", "LastWarning", Long.toString(System.currentTimeMillis() + 604800000L));
  }

  /**
   * Any parse exception, including one from null input, is caught, so the fallback is returned for
   * missing or non-numeric text.
   */
  public static long parseSecondsToMillis(String paramString, long paramLong)
  {
    try {
      return Long.parseLong(paramString) * 1000L;
    }
    catch (Exception localException) {
    }
    return paramLong;
  }
}
