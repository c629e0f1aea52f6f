/*
 * Checks that a slow step writes the next warning time into the Logon section of the ini file, one
 * week ahead, and that a later "Connect" report leaves the value it finds untouched. A threshold
 * of zero seconds makes every step count as slow. The settings directory is pointed at a temp
 * folder that holds a fresh ini file.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jsetting.JtsIniSettings;
import obtator.jsetting.SettingsHolder;

class DelayReporterTest {

  @TempDir
  Path dir;

  @Test
  void slowLoginIsReportedOnceAWeek() throws Exception {
    // The threshold property, read under this exact name, is set to zero seconds so that any
    // elapsed time counts as slow.
    System.setProperty("login.warning.threadhold.seconds", "0");
    SettingsHolder.setDir(dir.toString());
    // The ini file starts with just an empty Logon section, so LastWarning is absent before the
    // first report.
    Files.write(dir.resolve(JtsIniSettings.JTS_INI), "[Logon]\r\n".getBytes());
    Thread.sleep(5);

    long before = System.currentTimeMillis();
    DelayReporter.INSTANCE.reportIfSlow("Login", "LoginWindow", "onLogin");
    long next = JtsIniSettings.getSingleLongValue("Logon", "LastWarning", 0L);
    // 604800000 ms is 7 × 24 × 3600 × 1000, one week, so the stored time must be at least a week
    // after the report began.
    assertTrue(next >= before + 604800000L, "next warning a week later: " + next);

    JtsIniSettings.setSingleValue("Logon", "LastWarning", "0");
    DelayReporter.INSTANCE.reportIfSlow("Connect", "LoginWindow", "completeLogin");
    // Reading with a default of -1 tells a stored 0 apart from a missing key; the "Connect" report
    // must leave the 0 in place.
    assertEquals(0L, JtsIniSettings.getSingleLongValue("Logon", "LastWarning", -1L));
  }
}
