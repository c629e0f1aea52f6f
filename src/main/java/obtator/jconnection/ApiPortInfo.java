/*
 * Exposes the announced port through a single int getter.
 */
package obtator.jconnection;

/**
 * The API port a server announced.
 */
public interface ApiPortInfo {

  int getPort();
}
