/*
 * A log4j appender that opens a new encrypted log file when it is built. It writes the plain key
 * id header, then wraps the rest of the stream with LogFileCrypto; each event's formatted bytes go
 * through that wrapper. Writing, flushing and closing share the instance lock, so events from many
 * threads do not interleave. Stopping the appender closes the stream before the parent's stop
 * runs.
 */
package obtator.jutils.logging.config;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.InvalidKeyException;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

import obtator.jutils.ibgzenc.Ibgzenc;
import obtator.jutils.logging.LogFileCrypto;
import obtator.jutils.logging.LogFileType;
import obtator.jutils.logging.LogFiles;

/**
 * Writes the log to a new encrypted log file in the given directory: the key id header, then the
 * gzipped, encrypted lines. The file can be read only after the appender is closed or stopped.
 */
public class EncryptedFileAppender extends AbstractAppender {

  private final OutputStream out;

  public EncryptedFileAppender(String name, Layout<? extends Serializable> layout, Path dir,
      LogFileType logFileType, String logKeyId, byte[] logKey) throws IOException {
    super(name, null, layout, true, Property.EMPTY_ARRAY);
    Path file = LogFiles.createEncryptedLog(dir, logFileType, logKeyId);
    OutputStream fileOut = new BufferedOutputStream(Files.newOutputStream(file));
    try {
      // The header is written before the stream is wrapped, so it stays readable by
      // Ibgzenc.Header.readFrom while everything after it is encrypted.
      new Ibgzenc.Header(logKeyId).writeTo(fileOut);
      out = LogFileCrypto.wrapOutput(fileOut, logKey);
    } catch (InvalidKeyException | IOException e) {
      // Closing the buffered stream on failure releases the file handle; the file itself is left
      // on disk.
      fileOut.close();
      throw new IOException("Cannot open encrypted log " + file, e);
    }
  }

  @Override
  public synchronized void append(LogEvent event) {
    try {
      // An IOException is reported through error and the event is dropped. Later events still
      // write to the same stream.
      out.write(getLayout().toByteArray(event));
    } catch (IOException e) {
      error("Cannot write to encrypted log " + getName(), event, e);
    }
  }

  public synchronized void flush() {
    try {
      out.flush();
    } catch (IOException e) {
      error("Cannot flush encrypted log " + getName(), e);
    }
  }

  public synchronized void close() {
    try {
      out.close();
    } catch (IOException e) {
      error("Cannot close encrypted log " + getName(), e);
    }
  }

  @Override
  public boolean stop(long timeout, TimeUnit timeUnit) {
    close();
    return super.stop(timeout, timeUnit);
  }
}
