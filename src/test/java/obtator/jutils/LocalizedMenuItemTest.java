/*
 * Checks how a mnemonic position is adjusted within a label: the given index may move to another
 * position holding the same letter, or stay where it is.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LocalizedMenuItemTest {

  @Test
  void mnemonicMovesToAWordStartOfTheSameLetter() {
    // Index 9 is the f of folder, and the same letter, in the other case, begins File at 0, so the
    // index moves there.
    assertEquals(0, LocalizedMenuItem.findMnemonicIndex("File and folder", 9));
    assertEquals(5, LocalizedMenuItem.findMnemonicIndex("File and folder", 5));
    // A letter inside a word can move forward to a later word start with the same letter: the p of
    // Copy at 2 goes to paste at 9.
    assertEquals(9, LocalizedMenuItem.findMnemonicIndex("Copy and paste", 2));
    assertEquals(6, LocalizedMenuItem.findMnemonicIndex("File and folder", 6));
    // With no word starting with t, the t at 8 moves to the first t at 3, inside Edit.
    assertEquals(3, LocalizedMenuItem.findMnemonicIndex("Edit list", 8));
    // An index past the end of the label comes back unchanged, as does -1 for an empty label.
    assertEquals(42, LocalizedMenuItem.findMnemonicIndex("Edit", 42));
    assertEquals(-1, LocalizedMenuItem.findMnemonicIndex("", -1));
  }
}
