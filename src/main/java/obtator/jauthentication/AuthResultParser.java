/*
 * Reads one legacy result frame and keeps only whether it reported success.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;

/**
 * Reads the legacy authentication result: after the class id, 0 for success.
 */
class AuthResultParser {
    private boolean success;

    void parse(int length, byte[] frame, int offset) {
        try {
            // Skips the 4 bytes after offset and reads the int that follows. Any read failure,
            // such as a frame that is too short, leaves success false.
            success = AbstractMessage.readInt(new ByteArrayInputStream(frame, offset + 4, length - offset - 4)) == 0;
        } catch (Exception e) {
            success = false;
        }
    }

    boolean isSuccess() {
        return success;
    }
}
