/*
 * Static helpers for the second-factor panes: pulling the digits out of typed text, reaching the
 * application context through AppSettings, and a session lookup that gives null.
 */
package obtator.jutils;

import obtator.jclient.context.IApplicationContext;

/**
 * Small helpers of the second-factor panes.
 */
public final class Utils {

    private Utils() {
    }

    /** The digits of the text, in order; "12-34 5" gives "12345". */
    public static String findDigits(String text) {
        StringBuilder digits = new StringBuilder();
        // Character.isDigit also accepts non-ASCII digits such as Arabic-Indic ones, and these are
        // kept as they are.
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    public static IApplicationContext getApplication() {
        return AppSettings.getApplicationContext();
    }

    /** Residue: stays null, so the panes keep the input-method token they have. */
    public static Object getSession() {
        return null;
    }
}
