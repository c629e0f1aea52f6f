/*
 * Callback interface with one method that takes no arguments and returns nothing; each
 * implementation decides what refreshing means.
 */
package obtator.jtscomponents.plaf;

/**
 * Told when a component has to refresh what it shows.
 */
public interface RefreshCallback {

    void onRefresh();
}
