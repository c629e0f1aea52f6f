/*
 * Keys of the on-screen keyboard, each holding one character that it shows as its label and types
 * into the focused text field. The two toggle keys are shared constants that the layouts put into
 * their rows.
 */
package obtator.jclient;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.text.JTextComponent;

import obtator.trader.common.tag.LocalizedText;

/**
 * A key of the on-screen keyboard, labelled by the character it types. Shift and special
 * characters are the panel's toggle keys and type nothing.
 */
class KeyboardKey extends LocalizedText {
    /**
     * A single shared instance that the panel can tell apart from the character keys by identity.
     */
    static final KeyboardKey SHIFT = new KeyboardKey("");
    static final KeyboardKey SPECIAL_CHAR = new KeyboardKey("");

    KeyboardKey(String character) {
        super(character);
    }

    @Override
    public String getText() {
        // The key itself is the label, not a localized text looked up from it.
        return getKey();
    }

    /**
     * Types the character, upper case while shift is on, into the text field that has the focus.
     */
    void press(boolean shiftOn) {
        // The current focus owner gets the text, so the typed character goes wherever the caret
        // is.
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        // Replaces the selection, or inserts at the caret when nothing is selected; without a
        // focused text component nothing is typed.
        if (owner instanceof JTextComponent) {
            ((JTextComponent) owner).replaceSelection(shiftOn ? getKey().toUpperCase() : getKey());
        }
    }
}
