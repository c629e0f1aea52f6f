/*
 * Prefixes a body with its class id to form a packet, and converts ints to and from four
 * big-endian bytes.
 */
package obtator.jauthentication;

/**
 * A packet of the legacy protocol: its class id as a big-endian int, then its body.
 */
class PacketUtils {
    private final int classId;
    private final byte[] body;

    PacketUtils(int classId, byte[] body) {
        this.classId = classId;
        this.body = body;
    }

    byte[] toBytes() {
        byte[] packet = new byte[4 + body.length];
        System.arraycopy(intToBytes(classId), 0, packet, 0, 4);
        System.arraycopy(body, 0, packet, 4, body.length);
        return packet;
    }

    static byte[] intToBytes(int value) {
        // 258 becomes {0, 0, 1, 2}.
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    static int bytesToInt(byte[] b) {
        // Masking with 0xFF stops negative bytes from sign-extending; b must hold at least four
        // bytes.
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }
}
