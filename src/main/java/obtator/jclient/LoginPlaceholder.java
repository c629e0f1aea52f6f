/*
 * An empty interface with no methods; implementing it only tags a class.
 */
package obtator.jclient;

public abstract interface LoginPlaceholder {}
