/*
 * Checks that a card-code challenge from the server opens CardAuthenticationDialog and that
 * confirming it sends the entered code back. A challenge message is written field by field,
 * decoded, and handled with a StandInAuth whose send only records messages. The test then finds
 * the dialog, types a padded code, and confirms it on the event thread. The single recorded reply
 * is encoded, decoded again and inspected.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CardChallengeTest {

    @Test
    void cardChallengeSendsTheCodeTheUserEntered() throws Exception {
        List<AbstractMessage> sent = new ArrayList<>();
        // send is overridden so that replies are only captured and never passed on to the stub
        // session.
        StandInAuth auth = new StandInAuth("demo", "secret") {
            @Override
            public void send(int id, AbstractMessage message) {
                if (message != null) {
                    sent.add(message);
                }
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The fields are written in the order the decoder reads them: type, stage 2, then an int,
        // a 16-byte block and two strings.
        AbstractMessage.writeInt(out, SecureCodeMessage.TYPE);
        AbstractMessage.writeInt(out, 2);
        AbstractMessage.writeInt(out, Integer.MAX_VALUE);
        AbstractMessage.writeBytes(out, new byte[16]);
        AbstractMessage.writeString(out, "");
        AbstractMessage.writeString(out, "");
        // handle gets the request and the StandInAuth as both sender and callback; the dialog
        // opens asynchronously, so the test polls for it afterwards.
        new MessageDecoder().decode(out.toByteArray()).handle(1, auth.request, auth, auth, null);

        CardAuthenticationDialog dialog = null;
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // Polls every 20 ms for up to 10 seconds for a showing card dialog.
        while (dialog == null && System.nanoTime() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof CardAuthenticationDialog && w.isShowing()) {
                    dialog = (CardAuthenticationDialog) w;
                }
            }
            Thread.sleep(20);
        }
        CardAuthenticationDialog shown = dialog;
        SwingUtilities.invokeAndWait(() -> {
            ((JPasswordField) find(shown.getContentPane())).setText(" 4711 ");
            shown.confirm();
        });
        // An empty task on the event thread flushes anything confirm queued, so the reply has been
        // sent before it is counted.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, sent.size());
        // The reply goes through a real encode and decode, so the test checks the wire form and
        // not just the object; stage 2 is answered with id 3, and the surrounding spaces are
        // trimmed from the code.
        SecureCodeMessage reply = (SecureCodeMessage) new MessageDecoder().decode(sent.get(0).toBytes());
        assertEquals(3, reply.getMsgId());
        assertEquals("4711", reply.getToken());
    }

    /**
     * Depth-first search for the first JPasswordField; returns null if there is none.
     */
    private static java.awt.Component find(java.awt.Container root) {
        for (java.awt.Component c : root.getComponents()) {
            if (c instanceof JPasswordField) {
                return c;
            }
            if (c instanceof java.awt.Container) {
                java.awt.Component found = find((java.awt.Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
