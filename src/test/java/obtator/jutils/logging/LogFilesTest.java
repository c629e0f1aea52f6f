/*
 * Creates empty log files in a temp directory with back-dated modification times and checks that
 * the recent-file search and the main purge act only on their own log type and by age. It also
 * checks that two encrypted logs created in a row get distinct names.
 */
package obtator.jutils.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogFilesTest {

  @TempDir
  Path dir;

  /**
   * Age comes from the modification time set here, not from the date in the name: both launcher
   * names are years old, yet the five-day file counts as recent.
   */
  private Path file(String name, int daysOld) throws Exception {
    Path file = Files.createFile(dir.resolve(name));
    Files.setLastModifiedTime(file, FileTime.from(Instant.now().minus(daysOld, ChronoUnit.DAYS)));
    return file;
  }

  @Test
  void purgeKeepsTheLastSevenDaysOfTheOwnType() throws Exception {
    file("launcher.20200101.log", 8);
    Path recent = file("launcher.20200102.log", 5);
    Path other = file("api.20200101.log", 8);

    assertEquals(Set.of(recent), LogFiles.findRecentLogFiles(dir, LogFileType.MAIN, ""));
    // The purge deletes only the eight-day launcher log and leaves the api log of the same age.
    LogFiles.purgeMainLogs(dir, true, false);

    assertEquals(Set.of(recent, other), Set.copyOf(Files.list(dir).toList()));
    // A zero day count is rejected before any file is touched.
    assertThrows(IllegalArgumentException.class, () -> LogFiles.deleteLogsOlderThan(dir, LogFileType.API, 0));
  }

  @Test
  void createdLogNamesStepPastTakenSeconds() throws Exception {
    // The "sub" directory does not exist yet and is created. The second call, made within the same
    // second, still gets a separate file, so both show up.
    Path first = LogFiles.createEncryptedLog(dir.resolve("sub"), "audit", "k");
    Path second = LogFiles.createEncryptedLog(dir.resolve("sub"), "audit", "k");

    assertEquals(2, Files.list(dir.resolve("sub")).count());
    assertEquals(Set.of(first, second), LogFiles.findLogFiles(dir.resolve("sub"), LogFileType.AUDIT_ENCRYPTED, ""));
  }
}
