package jutils;

import java.util.ArrayList;

/**
 * A list of strings, as read from an {@code ArString} node of an XML file.
 */
public class ArString extends ArrayList<String> {
}
