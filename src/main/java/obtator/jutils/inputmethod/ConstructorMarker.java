/*
 * Empty class; package constructors take it as an extra argument, and callers pass null.
 */
package obtator.jutils.inputmethod;

class ConstructorMarker
{ }
