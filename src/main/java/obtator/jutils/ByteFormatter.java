/*
 * Renders bytes as hex for logs, 16 per line, each line followed by its printable ASCII
 * characters.
 */
package obtator.jutils;

/**
 * Hex dump of bytes for the log: 16 bytes a line, with their printable characters.
 */
public class ByteFormatter {

  public static String format(byte[] b) {
    return b == null ? "null" : format(b, 0, b.length);
  }

  public static String format(byte[] b, int offset, int length) {
    StringBuilder sb = new StringBuilder();
    for (int line = offset; line < offset + length; line += 16) {
      StringBuilder text = new StringBuilder();
      for (int i = line; i < line + 16; i++) {
        if (i < offset + length) {
          // %02x prints a Byte unsigned, so -1 shows as "ff". Bytes outside 32..126 show as '.' in
          // the text column.
          sb.append(String.format("%02x ", b[i]));
          text.append(b[i] >= 32 && b[i] < 127 ? (char) b[i] : '.');
        } else {
          // Padding the last partial line keeps the text column aligned: 20 bytes give one full
          // line, then a line with 4 hex groups and 12 blanks.
          sb.append("   ");
        }
      }
      sb.append(' ').append(text).append('\n');
    }
    return sb.toString();
  }
}
