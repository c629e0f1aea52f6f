/*
 * Drives LogConfig against the live Log4j context. It covers a rolling file appender, an encrypted
 * appender read back through the Ibgzenc header and LogFileCrypto, callback and diagnostics
 * appenders, and the shutdown callback registry. The logging setup is global to the JVM, so tests
 * detach the appenders they add where the API allows, to keep them from catching other tests'
 * lines.
 */
package obtator.jutils.logging.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.util.Cancellable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jutils.IDiagnostics;
import obtator.jutils.ibgzenc.Ibgzenc;
import obtator.jutils.logging.LogFileCrypto;
import obtator.jutils.logging.LogFileType;
import obtator.jutils.logging.LogFiles;

class LogConfigTest {

  /**
   * The key is 16 ASCII bytes; its length matters, since a three-byte key is refused.
   */
  private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

  @TempDir
  Path dir;

  @BeforeAll
  static void configure() {
    LogConfig.reconfigure();
    // other tests in this JVM may have started logging with log4j's own default configuration
    LoggerContext.getContext(false).reconfigure();
  }

  private static Logger log() {
    return LogManager.getLogger(LogConfigTest.class);
  }

  @Test
  void rollingFileGetsTheLine() throws IOException {
    Path file = dir.resolve("launcher.log");
    // The line format begins with "[] INFO  [" and debug lines are not written to this file.
    LogConfig.addRollingFileAppender(file.toFile());
    log().info("rolling line");
    log().debug("debug line");
    LogConfig.removeRollingFileAppender();

    String text = Files.readString(file);
    assertTrue(text.contains("[] INFO  ["), text);
    assertTrue(text.contains("rolling line"), text);
    assertTrue(!text.contains("debug line"), text);
  }

  @Test
  void encryptedFileReadsBack() throws Exception {
    // The key id is used both to find the files later and in the file header.
    LogConfig.addEncryptedFileAppender(dir, LogFileType.MAIN_ENCRYPTED, "key-1", KEY);
    log().info("secret line");
    // The appender is flushed and closed before reading so the file holds the whole line; it is
    // stopped only after the check.
    LogConfig.flushEncryptedFileAppender();
    LogConfig.closeEncryptedFileAppender();

    Set<Path> found = LogFiles.findLogFiles(dir, LogFileType.MAIN_ENCRYPTED, "key-1");
    assertEquals(1, found.size());
    assertEquals(Set.of(), LogFiles.findLogFiles(dir, LogFileType.MAIN_ENCRYPTED, "key-2"));
    Path file = found.iterator().next();
    // Names follow launcher.<8 digits>.<6 digits>.ibgzenc.
    assertTrue(file.getFileName().toString().matches("launcher\\.\\d{8}\\.\\d{6}\\.ibgzenc"), file.toString());
    try (InputStream in = Files.newInputStream(file)) {
      // The header is read first, and the rest of the same stream is decrypted with the same key.
      assertEquals("key-1", Ibgzenc.Header.readFrom(in).keyId());
      String text = new String(LogFileCrypto.wrapInput(in, KEY).readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(text.contains("secret line"), text);
    }
    LogConfig.stopEncryptedFileAppender();
  }

  @Test
  void encryptedAppenderRefusesABadKey() {
    // A three-byte key fails with IOException and a null key id with NullPointerException.
    assertThrows(IOException.class,
        () -> LogConfig.addEncryptedFileAppender(dir, LogFileType.API_ENCRYPTED, "k", new byte[3]));
    assertThrows(NullPointerException.class,
        () -> LogConfig.addEncryptedFileAppender(dir, LogFileType.API_ENCRYPTED, null, KEY));
  }

  @Test
  void callbackAndDiagnosticsGetTheEvents() {
    List<String> lines = new ArrayList<>();
    List<Throwable> thrown = new ArrayList<>();
    LogConfig.addCallbackAppender(lines::add);
    LogConfig.addDiagnosticsAppender(new IDiagnostics() {
      @Override
      public void onLogEvent(boolean logged, LogEvent event, Throwable t) {
      }

      @Override
      public void onThrowable(Throwable t, boolean warning) {
        thrown.add(t);
      }
    });
    IllegalStateException failure = new IllegalStateException("boom");
    // The error line reaches the callback with both its message and "boom". Only the
    // IllegalStateException reaches onThrowable: neither the warning with a connection-reset
    // SocketException nor the catching call adds to that list.
    log().error("failed", failure);
    log().warn("closed", new SocketException("Connection reset by peer"));
    log().catching(new IllegalArgumentException());
    // Passing null detaches the callback so later log lines don't grow this list.
    LogConfig.addCallbackAppender(null);

    assertTrue(lines.stream().anyMatch(l -> l.contains("failed") && l.contains("boom")), lines.toString());
    assertEquals(List.of(failure), thrown);
  }

  @Test
  void shutdownCallbacksRunOnceUnlessCancelled() {
    LogShutdownCallbackRegistry registry = new LogShutdownCallbackRegistry();
    List<String> ran = new ArrayList<>();
    registry.addShutdownCallback(() -> ran.add("first"));
    Cancellable cancelled = registry.addShutdownCallback(() -> ran.add("cancelled"));
    registry.addShutdownCallback(() -> ran.add("last"));
    // A cancelled callback never runs, and the others run in reverse order of registration.
    cancelled.cancel();

    registry.run();
    // The second run does nothing, so each callback runs at most once.
    registry.run();
    assertEquals(List.of("last", "first"), ran);
  }
}
