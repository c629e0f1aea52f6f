/*
 * Declares an empty package-private class with no members or behavior.
 */
package obtator.jtscomponents.plaf;

class PlafMarkerOne {}
