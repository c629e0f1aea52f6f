/*
 * Interface that only reads the selected state; nothing here sets it.
 */
package obtator.jtscomponents;

/**
 * A component that can be in a selected state.
 */
public interface SelectableComponent {

    boolean isSelected();
}
