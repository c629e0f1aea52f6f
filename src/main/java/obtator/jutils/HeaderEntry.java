/*
 * An immutable name and value pair; getKey returns the name unchanged, in the case it was written.
 */
package obtator.jutils;

/**
 * One "name=value" line of a settings section; the name keeps the case it was written in.
 */
public class HeaderEntry {

  public final String name;
  public final String value;

  public HeaderEntry(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getKey() {
    return name;
  }
}
