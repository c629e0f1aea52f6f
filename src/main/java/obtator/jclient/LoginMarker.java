/*
 * An empty marker interface with no methods; implementing it only tags a class.
 */
package obtator.jclient;

public abstract interface LoginMarker {}
