/*
 * A growable byte buffer shared by two threads: the socket listener appends and the dispatcher
 * takes frames, all under the buffer's monitor, with notifyAll waking a waiting taker. takeFrame
 * resynchronises on the "#%#%" prefix, finds where the first frame ends and shifts the rest down,
 * so data[0] always holds the oldest unread byte. close marks the end of input so that the taker
 * stops waiting.
 */
package obtator.jconnection;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The bytes read from a socket, cut into frames. Every frame starts with "#%#%". A binary frame
 * then has its payload length as a 4-byte big-endian int, and the payload; a text frame has
 * "0000" there, then fields that each end with ';', up to the next frame. Frames are handed out
 * whole, header included.
 */
public class SocketBuffer {

    private static final Logger LOG = LogManager.getLogger(SocketBuffer.class);

    public static final byte[] PREFIX = "#%#%".getBytes(StandardCharsets.US_ASCII);
    public static final byte[] TEXT_MARK = "0000".getBytes(StandardCharsets.US_ASCII);
    /**
     * Four prefix bytes, followed by four bytes that hold either the payload length or "0000".
     */
    public static final int HEADER_LENGTH = 8;

    private final String name;
    private byte[] data;
    private int size;
    private boolean closed;
    private long bytesIn;
    private long framesOut;

    public SocketBuffer(String name, int capacity) {
        this.name = name;
        this.data = new byte[capacity];
    }

    public synchronized void append(byte[] bytes, int offset, int length) {
        if (size + length > data.length) {
            // Capacity doubles, or grows to exactly what is needed if that is more. With 16 bytes
            // holding 10, adding 20 grows it to 32, and adding 40 grows it to 50.
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + length));
        }
        System.arraycopy(bytes, offset, data, size, length);
        size += length;
        bytesIn += length;
        notifyAll();
    }

    /** No more data comes; takeFrame returns null once the complete frames are taken. */
    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    /**
     * The next complete frame, waiting up to timeoutMs for it; null on time-out, or when the
     * buffer is closed and holds no complete frame.
     */
    public synchronized byte[] takeFrame(long timeoutMs) throws InterruptedException {
        // A deadline is used because wait can return early on notifyAll or spuriously; each later
        // wait covers only the time that is left.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            int length = frameLength();
            if (length > 0) {
                // The frame is copied out and the remaining bytes are shifted to the front, so
                // each take copies all the buffered bytes.
                byte[] frame = Arrays.copyOf(data, length);
                System.arraycopy(data, length, data, 0, size - length);
                size -= length;
                framesOut++;
                return frame;
            }
            long left = end - System.currentTimeMillis();
            // Complete frames are returned before closed is checked, so a closed buffer still
            // drains.
            if (closed || left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    /** The length of the complete frame at the start of the data, or 0 if there is none yet. */
    private int frameLength() {
        int start = indexOfPrefix(0);
        // When no prefix is found anywhere, only the last three bytes are kept, because they may
        // begin a prefix split across reads. For example, size 10 gives start 7.
        if (start < 0 && size >= PREFIX.length) {
            start = size - PREFIX.length + 1;
        }
        if (start > 0) {
            LOG.warn("{}: skipping {} bytes outside a frame", name, Integer.valueOf(start));
            System.arraycopy(data, start, data, 0, size - start);
            size -= start;
        }
        // After the skip, a frame needs its whole 8-byte header with the prefix at index 0.
        if (size < HEADER_LENGTH || indexOfPrefix(0) != 0) {
            return 0;
        }
        if (isText(data)) {
            // A text frame carries no length, so it ends where the next prefix begins, searched
            // from past its own header.
            int next = indexOfPrefix(HEADER_LENGTH);
            if (next > 0) {
                return next;
            }
            // With no following frame, the text counts as complete only if its last byte is ';';
            // otherwise more bytes may still arrive.
            return data[size - 1] == ';' ? size : 0;
        }
        // The length is read big-endian from bytes 4 to 7. For example, 00 00 01 02 gives 258,
        // which makes a frame of 266 bytes.
        int payload = ((data[4] & 0xff) << 24) | ((data[5] & 0xff) << 16) | ((data[6] & 0xff) << 8) | (data[7] & 0xff);
        return payload >= 0 && size >= HEADER_LENGTH + payload ? HEADER_LENGTH + payload : 0;
    }

    private int indexOfPrefix(int from) {
        for (int i = from; i + PREFIX.length <= size; i++) {
            if (data[i] == PREFIX[0] && data[i + 1] == PREFIX[1] && data[i + 2] == PREFIX[2] && data[i + 3] == PREFIX[3]) {
                return i;
            }
        }
        return -1;
    }

    /** True for a text frame, whose length slot holds "0000". */
    public static boolean isText(byte[] frame) {
        return frame.length >= HEADER_LENGTH && frame[4] == TEXT_MARK[0] && frame[5] == TEXT_MARK[1]
                && frame[6] == TEXT_MARK[2] && frame[7] == TEXT_MARK[3];
    }

    public synchronized String getStats() {
        return name + ": " + bytesIn + " bytes in, " + framesOut + " frames out, " + size + " bytes left";
    }
}
