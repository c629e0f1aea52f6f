/*
 * Enum with a single constant, passed to the SectionTitleBorder constructor as its style argument.
 */
package obtator.jtscomponents.plaf;

/**
 * How a section title is drawn.
 */
public enum TitleStyle {
    PLAIN
}
