/*
 * Reads a legacy challenge packet into its challenge id and challenge bytes. parse gives false on
 * any read error or on a challenge under 16 bytes, and the getters still return the last values
 * read.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;

/**
 * Reads the legacy challenge: after the class id, the challenge id and a challenge of at least
 * 16 bytes.
 */
class ChallengeParser {
    private int challengeId;
    private byte[] challenge;

    /** The frame holds length bytes; its packet starts at offset. */
    boolean parse(int length, byte[] frame, int offset) {
        try {
            // The 4 skipped bytes are the class id; with length 40 and offset 0, the stream covers
            // bytes 4 to 39.
            ByteArrayInputStream in = new ByteArrayInputStream(frame, offset + 4, length - offset - 4);
            challengeId = AbstractMessage.readInt(in);
            challenge = AbstractMessage.readBytes(in);
            return challenge.length >= 16;
        } catch (Exception e) {
            return false;
        }
    }

    int getChallengeId() {
        return challengeId;
    }

    byte[] getChallenge() {
        return challenge;
    }
}
