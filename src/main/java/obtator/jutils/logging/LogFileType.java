/*
 * Names each kind of log file by a prefix and an extension. A plain kind and its encrypted kind
 * share the prefix and differ only in the extension, ".log" against ".ibgzenc", so the extension
 * alone tells whether a file is encrypted.
 */
package obtator.jutils.logging;

/**
 * The kinds of log files: their names start with the prefix and end with the extension.
 */
public enum LogFileType {
  MAIN("launcher", ".log"),
  GATEWAY("gateway", ".log"),
  MAIN_ENCRYPTED("launcher", ".ibgzenc"),
  GATEWAY_ENCRYPTED("gateway", ".ibgzenc"),
  AUDIT_ENCRYPTED("audit", ".ibgzenc"),
  API("api", ".log"),
  API_ENCRYPTED("api", ".ibgzenc");

  private final String prefix;
  private final String extension;

  LogFileType(String prefix, String extension) {
    this.prefix = prefix;
    this.extension = extension;
  }

  public String logPrefix() {
    return prefix;
  }

  public String logExtension() {
    return extension;
  }
}
