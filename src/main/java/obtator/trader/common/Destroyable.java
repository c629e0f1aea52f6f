/*
 * A single call that releases what the object holds.
 */
package obtator.trader.common;

/**
 * Holds something global (a listener, a timer) until destroy releases it.
 */
public interface Destroyable {
    void destroy();
}
