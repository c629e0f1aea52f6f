package obtator.gstat;

import java.awt.im.InputMethodRequests;

import javafx.embed.swing.JFXPanel;

/**
 * JFXPanel that logs and contains exceptions thrown while querying the input method requests,
 * returning null in that case.
 */
class InputMethodSafePanel extends JFXPanel {

    InputMethodSafePanel() {
    }

    @Override
    public InputMethodRequests getInputMethodRequests() {
        try {
            // Any exception is logged and turned into null, which reports that this component
            // offers no input method support.
            return super.getInputMethodRequests();
        } catch (Exception ex) {
            GstatMessagePanel.getLogger().catching(ex);
            return null;
        }
    }
}
