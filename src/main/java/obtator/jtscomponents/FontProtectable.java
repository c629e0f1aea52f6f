package obtator.jtscomponents;

/**
 * A component whose font is its own: font scaling leaves it alone.
 */
public interface FontProtectable {
}
