/*
 * Set of mnemonic characters stored in upper case, so after add('s') both contains('S') and
 * contains('s') are true.
 */
package obtator.jtscomponents;

import java.util.HashSet;
import java.util.Set;

/**
 * Mnemonic characters already taken. A mnemonic is a key, so upper and lower case count as one.
 */
final class UsedCharacters {

    private final Set<Character> used = new HashSet<>();

    void add(Character c) {
        used.add(Character.toUpperCase(c));
    }

    boolean contains(Character c) {
        return used.contains(Character.toUpperCase(c));
    }
}
