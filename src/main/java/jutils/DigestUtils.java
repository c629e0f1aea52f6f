/*
 * Computes a file's SHA-256 fingerprint by streaming its bytes through a digesting input stream
 * into a sink that discards them, then renders the digest as hex.
 */
package jutils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    private static final String ALGORITHM = "SHA-256";

    /**
     * @return the SHA-256 digest of the file's content, in lower-case hex
     */
    public static String computeDigest(Path path) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException ex) {
            // A platform without SHA-256 is reported as an IOException, so callers handle only one
            // checked exception.
            throw new IOException(ex);
        }
        try (InputStream in = new DigestInputStream(Files.newInputStream(path), digest)) {
            // The bytes are read only so the DigestInputStream can update the digest as they pass,
            // and the data itself is thrown away.
            in.transferTo(java.io.OutputStream.nullOutputStream());
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x keeps the leading zero and treats a negative byte as unsigned, so 0x0a gives
            // "0a" and -1 gives "ff", and the result is always 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
