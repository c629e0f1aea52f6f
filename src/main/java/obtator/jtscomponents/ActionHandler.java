/*
 * Callback that takes the chosen item as a plain Object; the caller decides what the item is.
 */
package obtator.jtscomponents;

/**
 * What to do with the item (or form) an action was taken on.
 */
public interface ActionHandler {
    void perform(Object item);
}
