/*
 * Feeds a socket buffer bytes in arbitrary pieces and checks that it hands out only whole frames,
 * then parses text frames into their header numbers and fields.
 */
package obtator.jconnection;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import obtator.jauthentication.NsMiscUrlsRequest;

class SocketBufferTest {

    private static void add(SocketBuffer buffer, byte[] bytes) {
        buffer.append(bytes, 0, bytes.length);
    }

    @Test
    void cutsTextAndBinaryFramesArrivingInPieces() throws Exception {
        SocketBuffer buffer = new SocketBuffer("test", 4);
        byte[] text = new NsMiscUrlsRequest().buildMessage().getBytes(StandardCharsets.US_ASCII);
        // Marker, four bytes holding 3, then three payload bytes; the frame counts as complete
        // only once all eleven bytes are in, even though one payload byte is '#'.
        byte[] binary = { '#', '%', '#', '%', 0, 0, 0, 3, 1, '#', 2 };
        // Bytes before the first frame marker are skipped.
        add(buffer, "xx".getBytes(StandardCharsets.US_ASCII));
        add(buffer, text);
        // These six bytes start the binary frame but are not yet enough.
        add(buffer, new byte[] { '#', '%', '#', '%', 0, 0 });
        NsTextFrame request = NsTextFrame.parse(buffer.takeFrame(1000));
        assertEquals("MISC", request.getCategory());
        assertEquals(38, request.getVersion());
        assertEquals(528, request.getType());
        // Only the partial binary frame is left, so no frame is returned.
        assertNull(buffer.takeFrame(50));
        add(buffer, new byte[] { 0, 3, 1, '#' });
        // Ten of eleven bytes are in; still incomplete.
        assertNull(buffer.takeFrame(50));
        add(buffer, new byte[] { 2 });
        assertArrayEquals(binary, buffer.takeFrame(1000));
        // A binary frame does not parse as a text frame.
        assertNull(NsTextFrame.parse(binary));
        buffer.close();
        // Once closed, the buffer returns no frames.
        assertNull(buffer.takeFrame(1000));
    }

    @Test
    void readsKeyValueFieldsOfAReply() {
        String reply = "#%#%0000MISC38;529;" + NsTextFrame.field("region_dam", "dam.example:8443")
                + NsTextFrame.field("additionalDemoUsers", "a=prio:1/name:A") + "plain;";
        NsTextFrame frame = NsTextFrame.parse(reply.getBytes(StandardCharsets.UTF_8));
        assertEquals(529, frame.getType());
        // getFields counts all three fields including "plain", while getValues holds only the two
        // key-value ones.
        assertEquals(3, frame.getFields().size());
        assertEquals("dam.example:8443", frame.getValues().get("region_dam"));
        assertEquals("a=prio:1/name:A", frame.getValues().get("additionalDemoUsers"));
        assertEquals(2, frame.getValues().size());
    }
}
