/*
 * Immutable pair used as a hash key: the same adjustment and an equal colour give equal keys with
 * equal hashes.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.util.Objects;

/**
 * Key of the adjusted-colour cache: the source colour and the adjustment.
 */
final class ColorCacheKey {

    private final Color color;
    private final ModernColorAdjustment adjustment;

    ColorCacheKey(Color color, ModernColorAdjustment adjustment) {
        this.color = color;
        this.adjustment = adjustment;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorCacheKey)) {
            return false;
        }
        final ColorCacheKey other = (ColorCacheKey) o;
        // The adjustment is compared by identity and the colour through Color.equals, which
        // compares the packed RGBA value. So two separately created Colors with the same channels
        // match, and a null colour matches only null.
        return adjustment == other.adjustment && Objects.equals(color, other.color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, adjustment);
    }
}
