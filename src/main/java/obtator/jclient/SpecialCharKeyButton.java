/*
 * Each click hands the new state to the panel's showSpecialChars, so selected shows the
 * special-characters card and unselected shows the letters.
 */
package obtator.jclient;

/**
 * The special-characters key: switches between the letters card and the special-characters card.
 */
class SpecialCharKeyButton extends ToggleKeyButton {
    SpecialCharKeyButton(KeyboardPanel panel, String iconKey) {
        super(panel, iconKey);
    }

    @Override
    void onToggle(boolean selected) {
        panel.showSpecialChars(selected);
    }
}
