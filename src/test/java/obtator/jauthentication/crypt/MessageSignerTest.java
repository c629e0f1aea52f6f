package obtator.jauthentication.crypt;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.SignatureException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MessageSignerTest {

    private static final String MSG = "8=FIX.4.2\u00019=25\u000135=D\u000155=IBM\u000138=100\u000110=123\u0001";

    /** Both directions get the same keys here, so one side can check what the other signed. */
    private static SecureHandshake handshake() {
        SecureHandshake handshake = new SecureHandshake(1);
        byte[] block = new byte[SecureHandshake.KEY_BLOCK_LENGTH];
        Arrays.fill(block, 40, 56, (byte) 7);
        Arrays.fill(block, 56, 72, (byte) 7);
        handshake.setKeyBlock(block);
        return handshake;
    }

    @Test
    void signedMessageVerifiesAndATamperedOneDoesNot() throws Exception {
        SecureHandshake handshake = handshake();
        String signed = MessageSigner.signString(MSG, CipherFactory.wrap(handshake, true), 1, new Object());
        assertTrue(signed.contains("\u00018349="));
        String verified = MessageSigner.verifyString(signed, CipherFactory.wrap(handshake, false), 1, null);
        assertTrue(verified.contains("\u000155=IBM\u000138=100\u0001"));

        String tampered = signed.replace("38=100", "38=900");
        assertThrows(SignatureException.class,
                () -> MessageSigner.verifyString(tampered, CipherFactory.wrap(handshake(), false), 2, null));
    }
}
