/*
 * The shift key of the on-screen keyboard: each click toggles it and calls the panel's
 * onShiftPressed, whatever the new state.
 */
package obtator.jclient;

/**
 * The shift key: switches the letters between lower and upper case.
 */
class ShiftKeyButton extends ToggleKeyButton {
    ShiftKeyButton(KeyboardPanel panel, String iconKey) {
        super(panel, iconKey);
    }

    @Override
    void onToggle(boolean selected) {
        panel.onShiftPressed();
    }
}
