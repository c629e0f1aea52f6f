/*
 * Finds, purges and creates log files in one directory, choosing them by type and by last-modified
 * time. Each search or purge lists the directory once and keeps entries whose file name fits a
 * type's prefix-and-extension glob. When AppSettings.isEnabled reports the key id enabled, an
 * entry must also carry that key id in its encrypted header. Survivors are then checked against a
 * local-midnight cutoff or a calendar day. The convenience finders and purge methods catch
 * IOException and log it, returning an empty set or doing nothing. The lower-level methods let
 * listing errors escape but skip single files whose time cannot be read.
 */
package obtator.jutils.logging;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.AppSettings;
import obtator.jutils.ibgzenc.Ibgzenc;

public class LogFiles {

  private static final Logger LOG = LogManager.getLogger(LogFiles.class);

  /**
   * Timestamp used in encrypted log names: eight date digits, a dot, then six time digits. It has
   * one-second resolution, so logs created in the same second would clash, which
   * createEncryptedLog resolves by stepping the time forward.
   */
  public static final String DATE_PATTERN = "yyyyMMdd.HHmmss";

  private LogFiles() {
  }

  public static Set<Path> findLogFiles(Path dir, LogFileType logFileType, String logKeyId) {
    return findLogFiles(dir, EnumSet.of(logFileType), logKeyId);
  }

  /**
   * A one-day window means files modified since local midnight today. A listing failure yields an
   * empty set, but null arguments or a bad day count still throw.
   */
  public static Set<Path> findLogFiles(Path dir, EnumSet<LogFileType> logFileTypes, String logKeyId) {
    Set<Path> logFiles = Collections.emptySet();
    try {
      logFiles = findLogFilesWithinDays(dir, logFileTypes, logKeyId, 1);
    } catch (IOException e) {
      LOG.catching(e);
    }
    return logFiles;
  }

  public static Set<Path> findLogFilesOn(Path dir, LogFileType logFileType, String logKeyId, LocalDate when) {
    return findLogFilesOn(dir, EnumSet.of(logFileType), logKeyId, when);
  }

  /**
   * Keeps files whose modification time, in the system zone, falls on the given calendar day. The
   * date filter runs before the type filter, so every directory entry has its time read first. Any
   * listing error gives an empty set.
   */
  public static Set<Path> findLogFilesOn(Path dir, EnumSet<LogFileType> logFileTypes, String logKeyId,
                                         LocalDate when) {
    Objects.requireNonNull(when, "date is null");
    Set<Path> result = Collections.emptySet();
    try (Stream<Path> entries = Files.list(dir)) {
      result = entries
          .filter(dateFilter(when))
          .filter(typesFilter(logFileTypes, logKeyId))
          .collect(Collectors.toSet());
    } catch (IOException e) {
      LOG.catching(e);
    }
    return result;
  }

  public static Set<Path> findRecentLogFiles(Path dir, LogFileType logFileType, String logKeyId) {
    return findRecentLogFiles(dir, EnumSet.of(logFileType), logKeyId);
  }

  /**
   * Recent means modified since local midnight six days ago, that is, today plus the six days
   * before it.
   */
  public static Set<Path> findRecentLogFiles(Path dir, EnumSet<LogFileType> logFileTypes, String logKeyId) {
    Set<Path> logFiles = Collections.emptySet();
    try {
      logFiles = findLogFilesWithinDays(dir, logFileTypes, logKeyId, 7);
    } catch (IOException e) {
      LOG.catching(e);
    }
    return logFiles;
  }

  /**
   * The cutoff is local midnight today minus (nDays - 1) days. So nDays = 1 keeps files touched
   * today, and nDays = 7 keeps files touched since midnight six days back. Listing errors
   * propagate, while a file whose time can't be read is logged and left out.
   */
  public static Set<Path> findLogFilesWithinDays(Path dir, EnumSet<LogFileType> logFileTypes, String logKeyId, int nDays)
      throws IOException {
    Objects.requireNonNull(dir, "dir is null");
    Objects.requireNonNull(logFileTypes, "logFileType is null");
    if (nDays < 1) {
      throw new IllegalArgumentException(String.format("Invalid number of days: %d (< 1)", nDays));
    }
    Set<Path> logFiles = new HashSet<>();
    List<Path> filtered;
    try (Stream<Path> entries = Files.list(dir)) {
      filtered = entries
          .filter(typesFilter(logFileTypes, logKeyId))
          .collect(Collectors.toList());
    }
    // Start of the day (nDays - 1) days ago, in epoch millis
    final long dNDays = LocalDate.now()
        .atStartOfDay()
        .atZone(ZoneId.systemDefault())
        .minusDays(nDays - 1)
        .toInstant()
        .toEpochMilli();
    for (Path file : filtered) {
      try {
        // >= keeps a file modified exactly at the cutoff instant.
        if (Files.getLastModifiedTime(file).to(TimeUnit.MILLISECONDS) >= dNDays) {
          logFiles.add(file);
        }
      } catch (IOException e) {
        LOG.catching(e);
      }
    }
    return logFiles;
  }

  /**
   * tws selects the main types, otherwise the gateway ones, and encrypted selects the encrypted
   * variant of either. Files before the same seven-day cutoff that findRecentLogFiles uses are
   * deleted.
   */
  public static void purgeMainLogs(Path dir, boolean tws, boolean encrypted) {
    LogFileType logFileType;
    if (encrypted) {
      logFileType = tws? LogFileType.MAIN_ENCRYPTED : LogFileType.GATEWAY_ENCRYPTED;
    } else {
      logFileType = tws? LogFileType.MAIN : LogFileType.GATEWAY;
    }
    try {
      deleteLogsOlderThan(dir, logFileType, 7);
    } catch (IOException e) {
      LOG.error("Error purging main logs [tws={},encrypted={}].", tws, encrypted, e);
    }
  }

  public static void purgeAuditLogs(Path dir) {
    try {
      deleteLogsOlderThan(dir, LogFileType.AUDIT_ENCRYPTED, 7);
    } catch (IOException e) {
      LOG.error("Error purging encrypted audit logs.", e);
    }
  }

  public static void purgeApiLogs(Path dir) {
    try {
      // Plain and encrypted API logs are purged in a single listing pass.
      deleteLogsOlderThan(dir, EnumSet.of(LogFileType.API, LogFileType.API_ENCRYPTED), 7);
    } catch (IOException e) {
      LOG.error("Error purging encrypted API logs.", e);
    }
  }

  public static void deleteLogsOlderThan(Path dir, LogFileType logFileType, int nDays) throws IOException {
    deleteLogsOlderThan(dir, EnumSet.of(logFileType), nDays);
  }

  /**
   * Deletes matching files modified before local midnight (nDays - 1) days ago, exactly the files
   * findLogFilesWithinDays would leave out for the same nDays. Listing errors propagate, while a
   * failure to read or delete one file is logged and the loop goes on with the rest.
   */
  public static void deleteLogsOlderThan(Path dir, EnumSet<LogFileType> logFileTypes, int nDays) throws IOException {
    Objects.requireNonNull(dir, "dir is null");
    Objects.requireNonNull(logFileTypes, "logFileType is null");
    if (nDays < 1) {
      throw new IllegalArgumentException(String.format("Invalid number of days: %d (< 1)", nDays));
    }
    LOG.debug("Deleting logs created >= {} day(s) ago [logFileTypes={}]...", nDays, logFileTypes);
    List<Path> filtered;
    try (Stream<Path> entries = Files.list(dir)) {
      filtered = entries.filter(typesFilter(logFileTypes, "")).collect(Collectors.toList());
    }
    LOG.debug("Checking timestamps [count={},filenames={}]...", filtered.size(), filtered);
    final long dNDays = LocalDate.now()
        .atStartOfDay()
        .atZone(ZoneId.systemDefault())
        .minusDays(nDays - 1)
        .toInstant()
        .toEpochMilli();
    for (Path p : filtered) {
      try {
        if (Files.getLastModifiedTime(p).to(TimeUnit.MILLISECONDS) < dNDays) {
          LOG.debug("Deleting '{}'...", p.toAbsolutePath());
          Files.delete(p);
        }
      } catch (IOException e) {
        LOG.catching(e);
      }
    }
  }

  public static Path createEncryptedLog(Path dir, LogFileType logFileType, String logKeyId) throws IOException {
    return createEncryptedLog(dir, logFileType.logPrefix(), logKeyId);
  }

  /**
   * Creates the directory tree when needed, then an empty file named prefix.timestamp.ibgzenc, and
   * returns its path.
   */
  public static Path createEncryptedLog(Path dir, String logPrefix, String logKeyId) throws IOException {
    Objects.requireNonNull(dir, "dir is null");
    Objects.requireNonNull(logPrefix, "logPrefix is null");
    Objects.requireNonNull(logKeyId, "logKeyId is null");
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DATE_PATTERN);
    Path result = null;
    LocalDateTime timestamp = LocalDateTime.now();
    Files.createDirectories(dir);
    // Step the timestamp forward until a file name is free
    for (boolean created = false; !created; ) {
      result = dir.resolve(Paths.get(String.format("%s.%s%s", logPrefix, formatter.format(timestamp), ".ibgzenc")));
      try {
        // createFile fails atomically when the name exists, so two callers cannot both get the
        // same file. Only that exception advances the time by one second; for example, a clash at
        // 093059 retries at 093100. Any other I/O error leaves the method.
        Files.createFile(result);
        created = true;
      } catch (FileAlreadyExistsException e) {
        timestamp = timestamp.plusSeconds(1);
      }
    }
    LOG.debug("Opened a new encrypted log: {}", result.toAbsolutePath());
    return result;
  }

  private static Predicate<Path> dateFilter(LocalDate when) {
    return file -> isModifiedOn(when, file);
  }

  private static Predicate<Path> typeFilter(LogFileType logFileType, String logKeyId) {
    return file -> matchesLogFile(logFileType, logKeyId, file);
  }

  /**
   * ORs one predicate per type, so a file matching any of the types passes.
   */
  private static Predicate<Path> typesFilter(EnumSet<LogFileType> logFileTypes, String logKeyId) {
    Predicate<Path> predicate = null;
    for (LogFileType t : logFileTypes) {
      predicate = (predicate == null)? typeFilter(t, logKeyId) : predicate.or(typeFilter(t, logKeyId));
    }
    return predicate;
  }

  /**
   * The pattern is prefix*extension, so any text may sit between them. matchesLogFile applies it
   * to the bare file name, which fits because the glob has no directory part.
   */
  private static PathMatcher globMatcher(LogFileType logFileType) {
    String gp = String.format("%s*%s", logFileType.logPrefix(), logFileType.logExtension());
    return FileSystems.getDefault().getPathMatcher("glob:" + gp);
  }

  /**
   * A regular file whose name fits the glob passes outright unless AppSettings.isEnabled(logKeyId)
   * is true. In that case it passes only if the key id in its Ibgzenc header equals logKeyId, and
   * an unreadable header makes it fail.
   */
  private static boolean matchesLogFile(LogFileType logFileType, String logKeyId, Path file) {
    boolean result = false;
    if (Files.isRegularFile(file) && globMatcher(logFileType).matches(file.getFileName())) {
      if (AppSettings.isEnabled(logKeyId)) {
        try {
          result = logKeyId.equals(Ibgzenc.getInstance().forFile(file).header().keyId());
        } catch (IOException e) {
          LOG.catching(e);
        }
      } else {
        result = true;
      }
    }
    return result;
  }

  /**
   * Converts the modification instant to the system zone before taking its date, so the day
   * boundary is local midnight. A time that cannot be read counts as no match.
   */
  private static boolean isModifiedOn(LocalDate when, Path file) {
    boolean result = false;
    try {
      LocalDateTime lastModified =
          LocalDateTime.ofInstant(Files.getLastModifiedTime(file).toInstant(), ZoneId.systemDefault());
      result = lastModified.toLocalDate().equals(when);
    } catch (IOException e) {
      LOG.catching(e);
    }
    return result;
  }
}
