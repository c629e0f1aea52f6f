/*
 * Reads and writes the header of an encrypted log file through one shared instance. forFile wraps
 * a path, and header opens the file only long enough to read the key id.
 */
package obtator.jutils.ibgzenc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The encrypted log file format: a header naming the key id, then the gzipped, encrypted log
 * stream.
 */
public class Ibgzenc {

  private static final Ibgzenc INSTANCE = new Ibgzenc();

  public static Ibgzenc getInstance() {
    return INSTANCE;
  }

  public EncryptedFile forFile(Path path) {
    return new EncryptedFile(path);
  }

  public record EncryptedFile(Path path) {

    public Header header() throws IOException {
      try (InputStream in = Files.newInputStream(path)) {
        return Header.readFrom(in);
      }
    }
  }

  public record Header(String keyId) {

    public static Header readFrom(InputStream in) throws IOException {
      // The key id is stored as modified UTF-8 behind a two-byte length, so writeTo and readFrom
      // must stay symmetric. A file shorter than that length prefix ends in EOFException.
      return new Header(new DataInputStream(in).readUTF());
    }

    public void writeTo(OutputStream out) throws IOException {
      DataOutputStream data = new DataOutputStream(out);
      data.writeUTF(keyId);
      data.flush();
    }
  }
}
