/*
 * A single method that gives the key under which the component is known.
 */
package obtator.jutils;

/**
 * A component known by a key.
 */
public interface KeyedItem {

  String getKey();
}
