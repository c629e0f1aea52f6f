/*
 * A named thread whose run logs one diagnostics report through Flags.logError. The given name is
 * passed through NamedThread.format first. The owner reference is kept beside the report.
 */
package obtator.jclient;

import obtator.jutils.Flags;
import obtator.jutils.NamedThread;
import obtator.jutils.SLogging;

/**
 * Sends the slow-login diagnostics report: the report is logged as an error, which the diagnostics
 * appender passes on.
 */
class LogonReportThread extends NamedThread {
  final DelayReporter owner;
  private final SLogging.DiagnosticsReport report;

  LogonReportThread(DelayReporter owner, String name, SLogging.DiagnosticsReport report) {
    super(NamedThread.format(name));
    this.owner = owner;
    this.report = report;
  }

  @Override
  public void run() {
    Flags.logError(this.report);
  }
}
