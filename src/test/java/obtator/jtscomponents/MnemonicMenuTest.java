/*
 * Checks that mnemonic assignment gives each button in a panel, and each item in a menu, a key no
 * sibling shares. The first test mixes a preset mnemonic, a child that is not a button, and two
 * labels that start with the same letter in different case. The second test checks that a
 * submenu's items are chosen apart from the parent menu's. assertUnique counts only non-null
 * buttons, so gaps left by separators or labels are not taken for duplicates.
 */
package obtator.jtscomponents;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class MnemonicMenuTest {

  @Test
  void buttonsOfAPanelGetUniqueMnemonicsAndKeepTheirOwn() {
    ButtonPanel panel = new ButtonPanel();
    JButton kept = new JButton("Send");
    kept.setMnemonic(KeyEvent.VK_E);
    panel.add(kept);
    // The indexes used below count this label, so Save sits at 2 and save as at 3.
    panel.add(new JLabel("not a button"));
    panel.add(new JButton("Save"));
    panel.add(new JButton("save as"));
    panel.add(new JButton("Settings"));

    panel.assignMnemonics();

    assertEquals(KeyEvent.VK_E, kept.getMnemonic());
    assertUnique(panel);
    // "Save" takes S; "save as" cannot take s (the same key) and takes the start of its next word
    assertEquals(KeyEvent.VK_S, panel.getButtonAt(2).getMnemonic());
    assertEquals(KeyEvent.VK_A, panel.getButtonAt(3).getMnemonic());
  }

  @Test
  void menuItemsAndSubmenusGetTheirOwnSets() {
    MnemonicMenu menu = new MnemonicMenu("File", true);
    menu.add(new JMenuItem("Open"));
    menu.addSeparator();
    menu.add(new JMenuItem("Options"));
    MnemonicMenu sub = new MnemonicMenu("Other", true);
    sub.add(new JMenuItem("Open recent"));
    menu.add(sub);

    menu.applyMnemonics();

    assertUnique(menu);
    // Open recent takes O even though its parent also has items starting with O, as each submenu
    // draws from its own set of keys.
    assertEquals(KeyEvent.VK_O, sub.getItem(0).getMnemonic());
  }

  private static void assertUnique(ButtonContainer container) {
    Set<Integer> seen = new HashSet<>();
    int buttons = 0;
    for (int i = 0; i < container.getButtonCount(); i++) {
      if (container.getButtonAt(i) != null) {
        buttons++;
        seen.add(container.getButtonAt(i).getMnemonic());
      }
    }
    // Duplicate mnemonics collapse into one set entry, which makes the set smaller than the button
    // count. Two buttons left without a mnemonic would both add 0 and fail the same way.
    assertEquals(buttons, seen.size());
  }
}
