/*
 * Checks the password step against the stub users file, and the SRP arithmetic against
 * hand-computed values on a tiny group. The second test feeds two crafted server messages straight
 * into an AuthRequest. It then recomputes the server's shared secret from the client's public
 * value and compares its SHA-1 hash with the token the request produced.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.jupiter.api.Test;

import obtator.jclient.login.UserCredentials;

class PasswordStepTest {

    @Test
    void rightPasswordPassesWithSoftTokenAndWrongOneFails() {
        StandInAuth right = new StandInAuth("demo", "secret");
        right.request.sendQuery(1, right, right, null);
        // A correct password finishes the request as passed, and the token it produces is of type
        // SOFT.
        assertTrue(right.request.isFinished() && right.request.isPassed());
        assertEquals(TokenType.SOFT, right.request.getToken().getType());

        StandInAuth wrong = new StandInAuth("demo", "secreT");
        wrong.request.sendQuery(1, wrong, wrong, null);
        // A wrong password, differing only in letter case, is reported through onAuthFailed and
        // leaves the request unfinished.
        assertTrue(wrong.failed);
        assertFalse(wrong.request.isFinished());
    }

    /** N = 23, g = 5: the client's session key is SHA1 of the server's S = (A v^u)^b. */
    @Test
    void srpArithmeticOnSmallValues() throws Exception {
        BigInteger n = BigInteger.valueOf(23);
        BigInteger g = BigInteger.valueOf(5);
        BigInteger salt = BigInteger.valueOf(42);
        BigInteger b = BigInteger.valueOf(6);
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // x is SHA1(salt byte 42 followed by SHA1("u:p")), read as a non-negative number; v = g^x
        // mod 23 is the verifier.
        BigInteger x = new BigInteger(1, sha1.digest(concat(new byte[] {42}, sha1.digest("u:p".getBytes()))));
        BigInteger v = g.modPow(x, n);
        // B = (3·v + g^b) mod n with server secret b = 6, so the multiplier here is 3.
        BigInteger bigB = v.multiply(BigInteger.valueOf(3)).add(g.modPow(b, n)).mod(n);

        AuthRequest request = new AuthRequest(new UserCredentials("u", "p"), false, false);
        StandInAuth sender = new StandInAuth("u", "p") {
            @Override
            public void send(int id, AbstractMessage message) {
            }
        };
        // Stage 2 carries N and g in hex; "17" is 23 written in hex, matching n, and "5" is g.
        server(2, "17", "5", "", "", "").handle(1, request, sender, sender, null);
        // Stage 4 carries the salt and B in hex; after this message the request has a client
        // secret, a public value and a token.
        server(4, "", "", salt.toString(16), bigB.toString(16), "").handle(1, request, sender, sender, null);

        BigInteger a = request.getClientPublic();
        assertEquals(g.modPow(request.getClientSecret(), n), a);
        // u = SHA1(A‖B) over unsigned big-endian bytes, so the server side gets S = (A·v^u)^b mod
        // 23 for comparison.
        BigInteger u = new BigInteger(1, sha1.digest(concat(bytes(a), bytes(bigB))));
        BigInteger s = a.multiply(v.modPow(u, n)).modPow(b, n);
        assertEquals(new BigInteger(1, sha1.digest(bytes(s))), request.getToken().getValue());
    }

    private static AbstractMessage server(int stage, String... fields) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        AbstractMessage.writeInt(out, ResponseMessage.messageTypeId);
        AbstractMessage.writeInt(out, stage);
        AbstractMessage.writeInt(out, Integer.MAX_VALUE);
        // The five given fields go into slots 0, 1, 3, 5 and 8 of nine strings, and every other
        // slot is empty.
        String[] all = {fields[0], fields[1], "", fields[2], "", fields[3], "", "", fields[4]};
        for (String f : all) {
            AbstractMessage.writeString(out, f);
        }
        return new MessageDecoder().decode(out.toByteArray());
    }

    /**
     * Uses ByteUtil to turn BigInteger's two's-complement bytes into an unsigned form, matching
     * how the values are hashed.
     */
    private static byte[] bytes(BigInteger n) {
        return ByteUtil.toUnsignedBytes(n.toByteArray());
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
