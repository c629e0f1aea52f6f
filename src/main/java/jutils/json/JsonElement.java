/*
 * An empty marker interface that gives JSON element types a common supertype.
 */
package jutils.json;

public interface JsonElement {
}
