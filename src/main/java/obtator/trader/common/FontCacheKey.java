/*
 * A value key for a map of derived fonts. Two keys match only when font, size and the absolute
 * flag all match, so the same number used as an absolute size and as a delta gives separate
 * entries. equals and hashCode use the same three fields.
 */
package obtator.trader.common;

import java.awt.Font;
import java.util.Objects;

/**
 * Key of the derived-font cache: the source font, the size or size delta, and which of the two it
 * is.
 */
final class FontCacheKey {

  private final Font font;
  private final int size;
  private final boolean absolute;

  FontCacheKey(Font font, int size, boolean absolute) {
    this.font = font;
    this.size = size;
    this.absolute = absolute;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof FontCacheKey)) {
      return false;
    }
    final FontCacheKey other = (FontCacheKey) o;
    return size == other.size && absolute == other.absolute && font.equals(other.font);
  }

  @Override
  public int hashCode() {
    return Objects.hash(font, size, absolute);
  }
}
