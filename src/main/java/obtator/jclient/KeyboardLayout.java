/*
 * The rows of keys for the two cards of the on-screen keyboard, built once as constants from
 * strings of characters. Every character becomes one key, and the last row of each card adds the
 * toggle keys around its characters.
 */
package obtator.jclient;

/**
 * The key rows of the on-screen keyboard's two cards: letters and special characters.
 */
class KeyboardLayout {
    /**
     * Three rows of ten keys, and a last row of shift, eight letter keys and the
     * special-characters key, ten keys in all.
     */
    static final KeyboardLayout LETTERS = new KeyboardLayout(new KeyboardKey[][] {
            keys("1234567890"), keys("qwertyuiop"), keys("asdfghjkl."),
            row(KeyboardKey.SHIFT, "zxcvbnm@", KeyboardKey.SPECIAL_CHAR) });
    static final KeyboardLayout SPECIAL = new KeyboardLayout(new KeyboardKey[][] {
            keys("!#$%^&*()~"), keys("-_=+[]{}|\\"), keys(";:'\",<>/?`"),
            row(KeyboardKey.SPECIAL_CHAR, "", null) });

    /**
     * Returned by getRows without a copy, so callers share the arrays.
     */
    private final KeyboardKey[][] rows;

    private KeyboardLayout(KeyboardKey[][] rows) {
        this.rows = rows;
    }

    KeyboardKey[][] getRows() {
        return rows;
    }

    private static KeyboardKey[] keys(String characters) {
        // One key for each character; for example "1234567890" gives ten keys.
        KeyboardKey[] keys = new KeyboardKey[characters.length()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = new KeyboardKey(characters.substring(i, i + 1));
        }
        return keys;
    }

    /**
     * A row with a toggle key before the characters and, unless null, one after them.
     */
    private static KeyboardKey[] row(KeyboardKey first, String characters, KeyboardKey last) {
        KeyboardKey[] middle = keys(characters);
        // The characters plus one slot for the first key, and one more when there is a last key;
        // "zxcvbnm@" with both toggle keys gives 8 + 2 = 10.
        KeyboardKey[] row = new KeyboardKey[middle.length + (last == null ? 1 : 2)];
        row[0] = first;
        // The characters start at index 1, after the first key.
        System.arraycopy(middle, 0, row, 1, middle.length);
        if (last != null) {
            row[row.length - 1] = last;
        }
        return row;
    }
}
