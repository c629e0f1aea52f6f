/*
 * Wraps streams so that log files are written gzip-compressed, then AES-encrypted, after a 64-byte
 * random header, and read back in reverse. wrapOutput writes the header in clear, then stacks a
 * GZIPOutputStream over a CipherOutputStream. wrapInput consumes exactly 64 header bytes, then
 * stacks a GZIPInputStream over a CipherInputStream. Both share createCipher, which checks the key
 * length and sets up AES/CBC/PKCS5Padding from the SunJCE provider with the IV constant; the
 * random header never feeds the cipher.
 */
package obtator.jutils.logging;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidParameterSpecException;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jutils.crypt.CipherOpMode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provides methods for creating encrypted streams ({@linkplain GZIPOutputStream gzipped} {@linkplain CipherOutputStream cyphered}) and {@linkplain GZIPInputStream ungzipped} {@linkplain CipherInputStream decyphered} for
 * writing and reading encrypted log files, respectively.
 *
 * @see OutputStream
 * @see InputStream
 */
@Deprecated
public class LogFileCrypto {
	
	private static final Logger logger = LogManager.getLogger(LogFileCrypto.class);

    public static final String EXTENSION = ".ibenc";
    public static final String GZIP_EXTENSION = ".gz" + EXTENSION;

    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String PROVIDER = "SunJCE";

    private static final String ALGORITHM = "AES";
    /**
     * Key size in bytes: 16 bytes gives a 128-bit AES key, and createCipher rejects any other
     * length.
     */
    public static final int KEY_LENGTH = 16;
    private static final int HEADER_LENGTH = 64;
    public static final int BUFFER_SIZE = 16384; //16-KB

    private static final byte[] IV = {1, 9, 2, 60, 15, 45, 88, 22, 4, 2, 70, 48, 1, 1, 7, 1};

    /**
     * Returns an {@code OutputStream} bound to the specified {@code OutputStream} and key
     * and associated {@code Cipher}, after writing a random header to it.
     *
     * @param os the {@code OutputStream}
     * @param key the key to use in the cipher
     * @return a {@link GZIPOutputStream} over a {@link CipherOutputStream}
     *
     * @throws InvalidKeyException
     * @throws IOException
     */
    public static OutputStream wrapOutput(OutputStream os, byte[] key) throws InvalidKeyException, IOException {

        Objects.requireNonNull(os, "os is null");
        Objects.requireNonNull(key, "key is null");

        Cipher cipher = createCipher(CipherOpMode.ENCRYPT_MODE, key);

        SecureRandom random = new SecureRandom();

        byte[] iv = new byte[HEADER_LENGTH];
        random.nextBytes(iv);
        // The header is written and flushed before the cipher stream is attached, so it sits
        // unencrypted at the start of the output.
        os.write(iv);
        os.flush();

        // The true argument turns on sync flush, so flush() pushes compressed data through to the
        // cipher stream; closing the returned stream writes the gzip trailer and the final padded
        // block.
        return new GZIPOutputStream(new CipherOutputStream(os, cipher), BUFFER_SIZE, true);
    }

    /**
     * Returns an {@code InputStream} bound to the specified {@code InputStream} and key
     * and associated {@code Cipher}, after skipping the header.
     *
     * @param is the {@code InputStream}
     * @param key the key to use in the cipher
     * @return a {@link GZIPInputStream} over a {@link CipherInputStream}
     *
     * @throws InvalidKeyException
     * @throws IOException
     */
    public static InputStream wrapInput(InputStream is, byte[] key) throws InvalidKeyException, IOException {

        Objects.requireNonNull(is, "is is null");
        Objects.requireNonNull(key, "key is null");

        byte[] iv = new byte[HEADER_LENGTH];
        int numRead = 0;
        // Reads until the 64-byte buffer is full or the stream ends; once full, the requested
        // length is 0, read returns 0 and the loop stops.
        while (true) {
            int n = is.read(iv, numRead, iv.length - numRead);
            if (n > 0) {
                numRead += n;
            } else
                break;
        }

        // A stream of only 40 bytes stops with numRead 40 and fails with Invalid header length:
        // 40.
        if (numRead != HEADER_LENGTH) {
            throw new IOException("Invalid header length: " + numRead);
        }

        Cipher cipher = createCipher(CipherOpMode.DECRYPT_MODE, key);

        return new GZIPInputStream(new CipherInputStream(is, cipher), BUFFER_SIZE);
    }

    private static Cipher createCipher(
            final CipherOpMode cipherOpMode, byte[] key) throws InvalidKeyException {
        Cipher cipher = null;
        try {
            // Example: a 32-byte key fails with length 32, expected length 16, before any cipher
            // lookup.
            if (key.length != KEY_LENGTH) {
                throw new InvalidKeyException(String.format("Invalid key [length: %d, expected length: %d]", key.length, KEY_LENGTH));
            }

            cipher = Cipher.getInstance(CIPHER_TRANSFORMATION, PROVIDER);

            AlgorithmParameters algoParams =
                    AlgorithmParameters.getInstance(LogFileCrypto.ALGORITHM);
            // Both modes use the same IV constant, so a stream written by wrapOutput can be
            // decrypted by wrapInput given only the key.
            algoParams.init(new IvParameterSpec(IV));
             cipher.init(cipherOpMode.value(),
                     new SecretKeySpec(key, ALGORITHM), algoParams);


        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidParameterSpecException
                | InvalidAlgorithmParameterException | NoSuchProviderException e) {
 			logger.catching(e);
		}
        return cipher;
    }
}
