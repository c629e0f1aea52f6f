/*
 * Builds a DecimalFormat straight from a single pattern string.
 */
package jutils;

import java.text.DecimalFormat;

/**
 * A decimal format made from a pattern.
 */
public class DecimalFormatter extends DecimalFormat {

    public DecimalFormatter(String pattern) {
        super(pattern);
    }
}
