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

    /** Counted down by the JavaFX thread once the stage hide that removeNotify queued is over. */
    private CountDownLatch hidden;

    InputMethodSafePanel() {
    }

    /**
     * JFXPanel.removeNotify hides the JavaFX stage on the JavaFX thread; the latch queued after it
     * tells addNotify when that hide is over.
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        hidden = new CountDownLatch(1);
        Platform.runLater(hidden::countDown);
    }

    /**
     * A panel moved into another container waits (at most a second) for the hide of its stage,
     * because JFXPanel.addNotify sizes the panel from the stage's scene.
     */
    @Override
    public void addNotify() {
        if (hidden != null) {
            try {
                hidden.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            hidden = null;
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
