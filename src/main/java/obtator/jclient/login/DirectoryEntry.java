/*
 * Wraps a settings directory path with a default mark. LoginSettings builds the default entry
 * through the package-private constructor, while the public constructor always makes a non-default
 * entry.
 */
package obtator.jclient.login;

import java.util.Objects;

/**
 * A settings directory the window offers.
 */
public class DirectoryEntry {

  private final String path;
  private final boolean isDefault;

  public DirectoryEntry(String path) {
    this(path, false);
  }

  DirectoryEntry(String path, boolean isDefault) {
    this.path = path;
    this.isDefault = isDefault;
  }

  public String getPath() {
    return path;
  }

  public boolean isDefault() {
    return isDefault;
  }

  /**
   * Equality and hash use only the path, so two entries for one path are equal even when only one
   * is marked default.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof DirectoryEntry && Objects.equals(path, ((DirectoryEntry) o).path);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(path);
  }

  @Override
  public String toString() {
    return path;
  }
}
