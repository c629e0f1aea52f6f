package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import obtator.jutils.inputmethod.DeliveryMethodOptionPaneUI;
import obtator.trader.common.tag.CommonText;

class DeliveryMethodChoiceTest {

    @Test
    void deliveryMethodChosenInThePaneReachesTheServer() throws Exception {
        StandInAuth auth = new StandInAuth("voiceuser", "secret4");
        auth.request.sendQuery(1, auth, auth, null);
        JOptionPane pane = awaitPane();
        SwingUtilities.invokeAndWait(() -> {
            find(pane, JRadioButton.class, CommonText.VOICE_OPTION.getText()).doClick();
            pane.setValue(JOptionPane.OK_OPTION);
        });
        SmsCodeDialog dialog = awaitShowing(SmsCodeDialog.class);
        assertEquals(List.of(TokenAuthMessage2.DeliveryMethod.VOICE.code()), StandInAuth.STUB.getChosenDeliveries());
        SwingUtilities.invokeAndWait(() -> {
            SmsCodeDialog.showCodePanelFrom(dialog);
            find(dialog, JTextField.class, null).setText("24681");
            SmsCodeDialog.getDigitsField(dialog).setText("357");
            SmsCodeDialog.confirmFrom(dialog);
        });
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!auth.request.isPassed() && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        assertTrue(auth.request.isPassed());
    }

    private static JOptionPane awaitPane() throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    JOptionPane pane = find((JDialog) window, JOptionPane.class, null);
                    if (pane != null && pane.getUI() instanceof DeliveryMethodOptionPaneUI) {
                        return pane;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no delivery choice");
    }

    private static <T extends Window> T awaitShowing(Class<T> type) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static <T> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && c.isEnabled()
                    && (text == null || text.equals(((JRadioButton) c).getText()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
