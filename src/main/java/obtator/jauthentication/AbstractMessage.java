/*
 * Frames authentication messages. toBytes writes type, id and version, then the subclass body;
 * readFrom reads id, version and body after the decoder has consumed the type. Static helpers
 * encode big-endian ints and longs and length-prefixed byte blocks padded to four bytes.
 * Subclasses use the same helpers in readBody and writeBody.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the authentication messages. On the wire a message is its header (message type, message
 * id and version, each a big-endian int; Integer.MAX_VALUE marks an unset version) followed by the
 * body that the subclass writes.
 */
public abstract class AbstractMessage {

    /**
     * Only changes the wording of getDescription; the no-argument constructor marks a message as
     * received.
     */
    private final boolean received;
    private int msgId;
    private int version = Integer.MAX_VALUE;

    protected AbstractMessage() {
        this(true);
    }

    protected AbstractMessage(boolean received) {
        this.received = received;
    }

    public abstract int getMessageType();

    protected abstract void readBody(ByteArrayInputStream in) throws Exception;

    protected abstract void writeBody(ByteArrayOutputStream out) throws Exception;

    public abstract void handle(int id, AuthRequest request, MessageSender sender, AuthCallback callback,
            AuthContext2 context) throws Exception;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    /** The version read from the header; Integer.MAX_VALUE when none was set. */
    public int getBaseVersion() {
        return version;
    }

    public int getVersion() {
        return getBaseVersion();
    }

    /**
     * Restores id and version to the values a new message starts with.
     */
    public void reset() {
        msgId = 0;
        version = Integer.MAX_VALUE;
    }

    public int getId() {
        return getMessageType();
    }

    public String getDescription() {
        return (received ? "received " : "sent ") + this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[type=" + getMessageType() + ",id=" + msgId + "]";
    }

    public byte[] toBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, getMessageType());
        writeInt(out, msgId);
        // Writes getVersion rather than the field, so a subclass that overrides getVersion changes
        // the header.
        writeInt(out, getVersion());
        writeBody(out);
        return out.toByteArray();
    }

    /** Reads the id, the version and the body; the type has been read by the decoder. */
    void readFrom(ByteArrayInputStream in) throws Exception {
        msgId = readInt(in);
        version = readInt(in);
        readBody(in);
    }

    public static int readInt(InputStream in) throws Exception {
        byte[] b = new byte[4];
        if (in.read(b, 0, 4) != 4) {
            throw new Exception("Message too short");
        }
        // Big-endian: bytes 00 00 01 02 give 258; the 0xFF masks stop negative bytes from
        // sign-extending.
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    public static void writeInt(OutputStream out, int number) throws Exception {
        // Example: 258 is written as 00 00 01 02.
        out.write(new byte[] {(byte) (number >> 24), (byte) (number >> 16), (byte) (number >> 8), (byte) number});
    }

    public static long readLong(InputStream in) throws Exception {
        // The low half is masked to unsigned so a negative low int does not set the high bits:
        // high 1 and low -1 give 0x1FFFFFFFF.
        return ((long) readInt(in) << 32) | (readInt(in) & 0xFFFFFFFFL);
    }

    public static void writeLong(OutputStream out, long number) throws Exception {
        writeInt(out, (int) (number >> 32));
        writeInt(out, (int) number);
    }

    /** A length, the bytes, then zeros to a multiple of four bytes; null is written as empty. */
    public static byte[] readBytes(InputStream in) throws Exception {
        int length = readInt(in);
        // The check against available stops a corrupt length from allocating a huge array or
        // reading past the data.
        if (length < 0 || length > in.available()) {
            throw new Exception("Invalid length: " + length);
        }
        byte[] b = new byte[length];
        in.read(b, 0, length);
        // Skips the padding: length 5 skips 3 bytes, length 8 skips none.
        in.skip((4 - length % 4) % 4);
        return b;
    }

    public static void writeBytes(OutputStream out, byte[] b) throws Exception {
        if (b == null) {
            b = new byte[0];
        }
        writeInt(out, b.length);
        out.write(b);
        // Pads to a multiple of four: 5 bytes get 3 zeros, while 8 bytes or an empty block get
        // none.
        out.write(new byte[(4 - b.length % 4) % 4]);
    }

    public static String readString(InputStream in) throws Exception {
        return new String(readBytes(in), "US-ASCII");
    }

    public static void writeString(OutputStream out, String s) throws Exception {
        // getBytes encodes characters outside US-ASCII as '?'. Null is written as an empty block,
        // so it reads back as an empty string, not null.
        writeBytes(out, s == null ? null : s.getBytes("US-ASCII"));
    }
}
