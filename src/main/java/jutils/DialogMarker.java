package jutils;

/**
 * Marks a dialog of the program.
 */
public interface DialogMarker {
}
