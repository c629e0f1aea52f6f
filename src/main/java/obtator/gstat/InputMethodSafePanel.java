package obtator.gstat;

import java.awt.im.InputMethodRequests;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

/**
 * JFXPanel that logs and contains exceptions thrown while querying the input method requests,
 * returning null in that case.
 */
class InputMethodSafePanel extends JFXPanel {

    InputMethodSafePanel() {
    }

    /**
     * A panel moved into another container hides its JavaFX stage on the JavaFX thread
     * (removeNotify); that hide must be over before JFXPanel.addNotify sizes the panel, which reads
     * the stage's scene.
     */
    @Override
    public void addNotify() {
        CountDownLatch hidden = new CountDownLatch(1);
        Platform.runLater(hidden::countDown);
        try {
            hidden.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.addNotify();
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
