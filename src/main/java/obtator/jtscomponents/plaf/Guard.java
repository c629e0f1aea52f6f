/*
 * Two static lookups used by the look and feel; both always return null, so callers take their
 * normal path.
 */
package obtator.jtscomponents.plaf;

import obtator.jutils.AppSettings;
import obtator.jutils.Flags;

/**
 * State tested by the look and feel; null on the normal path.
 */
final class Guard {

  private Guard() {
  }

  static AppSettings[] settings() {
    return null;
  }

  static Flags[] snapshot() {
    return null;
  }
}
