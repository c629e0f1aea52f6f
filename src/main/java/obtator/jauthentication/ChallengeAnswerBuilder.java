/*
 * Serialises the answer to a legacy challenge: the answer bytes through
 * AbstractMessage.writeBytes, then the challenge id as an int. Each toBytes call builds a new
 * array.
 */
package obtator.jauthentication;

import java.io.ByteArrayOutputStream;

/**
 * Body of the legacy challenge answer: the answer, then the id of the challenge it answers.
 */
class ChallengeAnswerBuilder {
    private final byte[] answer;
    private final int challengeId;

    ChallengeAnswerBuilder(byte[] answer, int challengeId) {
        this.answer = answer;
        this.challengeId = challengeId;
    }

    byte[] toBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AbstractMessage.writeBytes(out, answer);
        AbstractMessage.writeInt(out, challengeId);
        return out.toByteArray();
    }
}
