/*
 * Decides whether an auto-restart applies and keeps one encrypted data file per user directory
 * that carries the restart type, host, user directory name, session token and paper mode from one
 * run to the next. Writing serializes the fields into memory with a DataOutputStream, encrypts
 * them with AES/CBC and stores them after 64 random bytes, in a file that is first recreated with
 * owner-only permissions. Reading skips those 64 bytes, decrypts the rest with the same key and
 * IV, and parses the fields in the same order. The key is derived on every call from the SHA-256
 * digest of a bundled resource, so writer and reader must share that resource. getSessionToken
 * picks the token used to authenticate, switching between RST, soft and restart tokens according
 * to the user's settings.
 */
package obtator.autorestart;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jclient.ClientEnvironment;

import jutils.crypt.Base64Util;
import jutils.crypt.CipherOpMode;
import jutils.crypt.CryptException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.autoupdate.AutoUpdateState;
import obtator.ibgconnect.ConnectionState;
import obtator.jauthentication.AuthenticationHandler;
import obtator.jauthentication.SessionToken;
import obtator.jauthentication.TokenType;
import obtator.jauthentication.TokenUtil;
import obtator.jclient.login.UserCredentials;
import obtator.jclient.login.IJtsContext;
import obtator.jsetting.JtsIniSettings;
import obtator.jsetting.SettingsHolder;
import obtator.jutils.AppSettings;
import obtator.jutils.FileUtils;
import obtator.trader.common.ResourceLoader;

/**
 * Utility methods to manage the files related to the auto-restart.
 */
public class AutoRestartFiles {

    private static final Logger LOG = LogManager.getLogger(AutoRestartFiles.class);

    /**
     * Shared by encryption and decryption, so changing it makes every existing data file
     * unreadable.
     */
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String DIGEST_ALGORITHM = "SHA-256";
    private static final String KEY_ALGORITHM = "AES";
    /**
     * AES key size in bytes, which is AES-128; the 32-byte SHA-256 digest is folded down to this
     * length in applyCipher.
     */
    private static final int KEY_LENGTH = 16;
    /**
     * Number of random bytes written in front of the ciphertext; parseDataFile skips exactly this
     * many, so both sides must agree on it.
     */
    private static final int RANDOM_PREFIX_LENGTH = 64;

    /**
     * Fixed IV used for both directions; changing any byte stops existing files from decrypting.
     */
    private static final byte[] IV = new byte[]{1, 9, 2, 60, 15, 45, 88, 22, 4, 2, 70, 48, 1, 1, 7, 1};

    /**
     * Name of the bundled resource whose bytes are hashed to build the key; if its content
     * changes, existing files fail to decrypt or yield unparseable data.
     */
    private static final String IMAGE_RESOURCE = "help-item-120";
    /**
     * Name of the data file inside each user directory; findUserDirname also uses its presence to
     * detect a pending auto-restart.
     */
    private static final String DATA_DIR_NAME = "autorestart";

    /**
     * Not instantiable; every member is static.
     */
    private AutoRestartFiles() {
    }

    /**
     * Tells whether the given auto-restart is enabled.
     *
     * @param autoRestartType The auto-restart type to check.
     * @return {@code true} if the auto-restart is enabled. {@code false} otherwise.
     */
    public static boolean isAutoRestartEnabled(AutoRestartType autoRestartType) {
        Objects.requireNonNull(autoRestartType, "autoRestartType is null");

        var jtsIniSettings = new JtsIniSettings();
        var loginContext = SettingsHolder.getLoginContext();

        // This combined flag is only consulted for the daily type.
        boolean restartOnDemand = ConnectionState.isRestartOnDemand() || loginContext.isRestartOnDemand();

        // Both restart types first need a pending-version restart or the fake auto-restart flag in
        // jts.ini; without either the answer is false whatever the type.
        boolean restartOnPendingVersion = AutoUpdateState.isRestartOnPendingVersion() || jtsIniSettings.isFakeAutoRestart();
        if (!restartOnPendingVersion) {
            return false;
        }

        // An on-demand restart needs nothing beyond the pending-version condition; any type that
        // is neither on-demand nor daily falls through to false.
        if (autoRestartType.isOnDemand()) {
            return true;
        }

        //A daily restart also requires the TST connection feature.
        return autoRestartType.isDaily() && restartOnDemand
                && loginContext.hasCcpFeature(IJtsContext.CcpConnectionFeature.TST);
    }

    /**
     * Tells whether the auto-restart is enabled for the given user.
     *
     * @param userDirname The user directory name to inspect.
     * @return {@code true} if the auto-restart is enabled. {@code false} otherwise.
     */
    public static boolean isDailyRestartForUser(String userDirname) {
        Objects.requireNonNull(userDirname, "userDirname is null");

        var jtsIniSettings = new JtsIniSettings();
        // Reads the per-user auto-restart flag from jts.ini, keyed by the directory name alone.
        return jtsIniSettings.isAutoRestart(userDirname);
    }

    /**
     * Tells whether the auto-restart is enabled for the given user.
     *
     * @param userDir The user directory to inspect.
     * @return {@code true} if the auto-restart is enabled. {@code false} otherwise.
     */
    public static boolean isDailyRestartForPath(Path userDir) {
        Objects.requireNonNull(userDir, "userDir is null");

        // Only the last path component is used, e.g. a path ending in "/settings/u1" looks up
        // "u1".
        return isDailyRestartForUser(userDir.getFileName().toString());
    }

    /**
     * Sets whether the daily restart is enabled for the given user.
     *
     * @param userCred The user credentials.
     * @param userDir  The user directory.
     * @param enabled  Whether it must be enabled.
     */
    public static void setDailyRestart(UserCredentials userCred, Path userDir, boolean enabled) {
        Objects.requireNonNull(userCred, "userCred is null");
        Objects.requireNonNull(userDir, "userDir is null");

        String userDirname = userDir.getFileName().toString();
        if (!enabled) {
            LOG.info("Disabling daily auto-restart in jts.ini [userDirname={}]...", userDirname);

            // Disabling removes any stored data file before the setting changes, so
            // findUserDirname no longer reports this user.
            deleteDataFile(userDirname);
        } else {
            LOG.info("Enabling daily auto-restart in jts.ini [userDirname={}]...", userDirname);
        }

        //Set the new setting.
        JtsIniSettings.setAutoRestartFor(userDirname, enabled);
        //Clear the current session token.
        userCred.setSessionToken((SessionToken) null);
    }

    /**
     * Tells whether a restart is supported in the current environment.
     *
     * @return {@code true} if a restart is supported. {@code false} otherwise.
     */
    public static boolean isRestartSupported() {
        return AppSettings.isRestartSupported(ClientEnvironment.getCurrent());
    }

    /**
     * Tells whether a user directory in the settings directory holds an auto-restart data file.
     *
     * @return {@code true} if one exists. {@code false} otherwise.
     */
    public static boolean exists() {
        return findUserDirname() != null;
    }

    /**
     * Finds a user directory in the settings directory that holds an auto-restart data file.
     *
     * @return The user directory name, or {@code null} if none holds one.
     */
    public static String findUserDirname() {
        // Only directories directly under the settings directory are scanned, and the first one
        // holding the data file wins; DirectoryStream does not define an order, so with several
        // candidates the one returned is unspecified.
        try (var userDirs = Files.newDirectoryStream(Paths.get(SettingsHolder.getSettingsDir()), Files::isDirectory)) {
            for (Path userDir : userDirs) {
                if (Files.exists(userDir.resolve(DATA_DIR_NAME))) {
                    return userDir.getFileName().toString();
                }
            }
        } catch (IOException ex) {
            // A listing failure is logged and reported as no data file, so exists() returns false.
            LOG.warn("Unable to list the user directories: {}", ex.toString());
        }
        return null;
    }

    /**
     * Deletes the given user directory data file, if it exists.
     *
     * @param userDirname The user directory name to inspect.
     */
    public static void deleteDataFile(String userDirname) {
        Objects.requireNonNull(userDirname, "userDirname is null");
        Path path = getDataFilePath(userDirname);
        if (Files.exists(path)) {
            LOG.info("Deleting '{}'...", path.toAbsolutePath());
            // Deleting only when the file exists makes this a no-op for users without a pending
            // restart.
            FileUtils.delete(path);
        }
    }

    /**
     * Writes the given daily auto-restart data to the given directory.
     *
     * @param autoRestartData The daily auto-restart data to write.
     * @param dir             The destination directory.
     * @throws IOException If an I/O error occurs.
     */
    public static void writeDataToDir(AutoRestartData autoRestartData, Path dir) throws IOException {
        Objects.requireNonNull(dir, "dir is null");

        // The file always lands at dir/autorestart, the same place getDataFilePath computes for
        // reading.
        writeDataFile(autoRestartData, dir.resolve(DATA_DIR_NAME));
    }

    /**
     * Writes the given daily auto-restart data to the given file.
     *
     * @param autoRestartData The daily auto-restart data to write.
     * @param path            The destination file
     * @throws IOException If an I/O error occurs.
     */
    public static void writeDataFile(AutoRestartData autoRestartData, Path path) throws IOException {
        Objects.requireNonNull(path, "path is null");

        // Computed before the try so the error message can name the file.
        String absPath = path.toAbsolutePath().toString();
        // A null autoRestartData fails here with a NullPointerException, which the catch below
        // does not handle, so no file is created.
        String userDirname = autoRestartData.getUserDirname();
        try {
            // The file is recreated and restricted before any byte is written; if that fails, the
            // catch deletes whatever was created.
            createPrivateFile(path);

            LOG.info("Writing data to '{}' [autoRestartDesc={}]...", absPath, autoRestartData);

            // Fields are serialized into memory first so the whole payload is encrypted in a
            // single doFinal call.
            try (var byteArrayOutStr = new ByteArrayOutputStream()) {
                try (var dataOutStr = new DataOutputStream(byteArrayOutStr)) {
                    // Files.newOutputStream truncates the private file just created, keeping its
                    // restricted permissions.
                    try (var outStr = new BufferedOutputStream(Files.newOutputStream(path))) {
                        var sessionToken = autoRestartData.getSessionToken();
                        // Field order is int type, UTF host, UTF user dir, long token type, UTF
                        // Base64 token, boolean paper mode; parseDataFile must read them in
                        // exactly this order. writeUTF throws UTFDataFormatException for strings
                        // whose encoding exceeds 65535 bytes.
                        dataOutStr.writeInt(autoRestartData.getAutoRestartType().getValue());
                        dataOutStr.writeUTF(autoRestartData.getHost());
                        dataOutStr.writeUTF(userDirname);
                        //Write information about the authentication token.
                        dataOutStr.writeLong(sessionToken.getType().getValue());
                        dataOutStr.writeUTF(Base64Util.encode(sessionToken.getValue().toByteArray()));
                        //Write user information.
                        dataOutStr.writeBoolean(autoRestartData.isPaperMode());
                        // Flushing before toByteArray ensures every serialized field is in the
                        // payload.
                        dataOutStr.flush();

                        // Fresh random bytes on every write make files with identical data differ
                        // in their first 64 bytes; they are not encrypted and are discarded on
                        // read.
                        var rnd = new SecureRandom();
                        var prefix = new byte[RANDOM_PREFIX_LENGTH];
                        rnd.nextBytes(prefix);

                        outStr.write(prefix);
                        // PKCS5 padding rounds the payload up to the next multiple of 16, e.g. a
                        // 100-byte payload becomes 112 bytes of ciphertext and a 176-byte file
                        // with the prefix.
                        byte[] cipherBytes = applyCipher(CipherOpMode.ENCRYPT_MODE, byteArrayOutStr.toByteArray());
                        outStr.write(cipherBytes);
                    }
                }
            }
        } catch (CryptException | IOException | IllegalArgumentException ex) {
            // A failed write removes the partial file so a later read never parses truncated or
            // unencrypted data.
            FileUtils.delete(path);

            throw new IOException(String.format("Error writing data to '%s'", absPath), ex);
        }
    }

    /**
     * Reads the auto-restart data stored in the given user directory.
     *
     * @param userDirname The user directory name to inspect.
     *
     * @return The auto-restart settings stored in the directory.
     * @throws IOException If an I/O error occurs.
     */
    public static AutoRestartData readDataFromUserDir(String userDirname) throws IOException {
        Objects.requireNonNull(userDirname, "userDirname is null");

        return readDataFile(getDataFilePath(userDirname));
    }

    /**
     * Reads the auto-restart settings from the given file.
     *
     * @param path The file to read.
     * @return The auto-restart settings in the file.
     * @throws IOException If an I/O error occurs.
     */
    public static AutoRestartData readDataFile(Path path) throws IOException {
        Objects.requireNonNull(path, "path is null");

        AutoRestartData result = null;
        try {
            // Cipher, I/O and argument failures from parsing are all rethrown as one IOException
            // naming the file.
            result = parseDataFile(path);
        } catch (CryptException | IOException | IllegalArgumentException ex) {
            throw new IOException(String.format("Error reading data from '%s'", path.toAbsolutePath().toString()), ex);
        }

        return result;
    }

    /**
     * Determines the session token to use when authenticating the user.
     * <br>It takes into account the user's settings and the daily auto-restart setting.
     *
     * @param userCred The user credentials.
     * @param userDir  The user directory.
     * @return The session token to use in the authentication phase.
     */
    public static SessionToken getSessionToken(UserCredentials userCred, Path userDir) {
        Objects.requireNonNull(userCred, "userCred is null");
        Objects.requireNonNull(userDir, "userDir is null");

        //Take the Session Token from the credentials.
        SessionToken token = isRestartSupported() ? userCred.getSessionToken() : null;
        if (token == null) {
            LOG.warn("Session token is not set in the user credentials.");

            //Retrieve the token from the authentication handler.
            token = AuthenticationHandler.getSessionToken();
            if (token == null) {
                LOG.warn("Session token is not set in the authentication handler.");
            }
        }

        if (token != null) {
            var tokenType = token.getType();
            // When a soft token is required, an RST token keeps its value but becomes SOFT; other
            // types pass through unchanged.
            if (UserCredentials.isSoftTokenRequired(userCred)) {
                //Downgrade a RST token to a soft one.
                if (TokenType.isRst(tokenType)) {
                    token = new SessionToken(token.getValue(), TokenType.SOFT);
                }
            } else if (TokenType.isSoft(tokenType) && isDailyRestartForPath(userDir)) {
                token = TokenUtil.toRestartToken(token);
            }
        }

        // May be null when neither the credentials nor the authentication handler hold a token.
        return token;
    }

    /**
     * Serves both directions; the key is rebuilt from the bundled resource on every call, so
     * encryption and decryption derive the same key only while that resource is unchanged.
     */
    private static byte[] applyCipher(CipherOpMode mode, byte[] data) throws CryptException {
        var resourceLoader = new ResourceLoader(true);

        var url = resourceLoader.getResource(IMAGE_RESOURCE);
        // Without the resource no key can be derived, so both reading and writing fail.
        if (url == null) {
            throw new CryptException(String.format("Error loading '%s' image resource", IMAGE_RESOURCE));
        }

        //Take the SHA-256 digest to initialize the key.
        try {
            byte[] digest;
            try (var inputStream = url.openStream()) {
                //Read the image file bytes.
                byte[] imageData = FileUtils.readAllBytes(inputStream);
                //Compute the hash of the read data.
                digest = MessageDigest.getInstance(DIGEST_ALGORITHM).digest(imageData);
            }
            // SHA-256 always yields 32 bytes, so this guard only matters if DIGEST_ALGORITHM
            // changes to a shorter digest.
            if (digest.length < KEY_LENGTH) {
                throw new CryptException("Invalid digest algorithm");
            }

            byte[] keyData;
            // The 32-byte digest is folded by XORing mirrored bytes, keyData[i] = digest[i] ^
            // digest[31 - i], e.g. keyData[0] from bytes 0 and 31 and keyData[15] from bytes 15
            // and 16, so every digest byte is used once.
            if (digest.length > KEY_LENGTH) {
                keyData = new byte[KEY_LENGTH];
                //Create the key data by reducing the length of the digest, changing its content in a simple way.
                for (int i = 0; i < keyData.length; i++) {
                    //To create the key bytes, xor each digest pair of bytes.
                    keyData[i] = (byte) (digest[i] ^ digest[digest.length - i - 1]);
                }
            } else {
                // A digest of exactly 16 bytes is used as the key directly; keyData then shares
                // the digest array.
                keyData = digest;
            }

            /*
             * Create the cipher using the digest as key.
             */
            var cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            // The fixed IV is wrapped in AES parameters; using the same IV in both directions is
            // what lets decryption reverse encryption.
            var params = AlgorithmParameters.getInstance(KEY_ALGORITHM);
            params.init(new IvParameterSpec(IV));

            var key = new SecretKeySpec(keyData, KEY_ALGORITHM);
            cipher.init(mode.value(), key, params);

            // On encryption doFinal adds PKCS5 padding, and on decryption it removes it; a wrong
            // key or corrupted data usually surfaces as BadPaddingException.
            byte[] cipherOut = cipher.doFinal(data);

            // Key material is zeroed once the output is produced.
            Arrays.fill(digest, (byte) 0);
            Arrays.fill(keyData, (byte) 0);

            return cipherOut;
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidParameterSpecException | InvalidAlgorithmParameterException |
                 IllegalBlockSizeException | BadPaddingException ex) {
            // All checked crypto and stream failures become a CryptException, which readDataFile
            // and writeDataFile turn into an IOException.
            throw new CryptException(ex);
        }
    }

    private static void createPrivateFile(Path path) throws IOException {
        // Recreating rather than reusing the file means its permissions are set here and never
        // inherited from an earlier file.
        String absPath = path.toAbsolutePath().toString();

        LOG.info("Creating '{}'...", absPath);

        /*
         * Create the file ensuring that no other files with the same path exist.
         */
        Files.deleteIfExists(path);
        // createFile fails with FileAlreadyExistsException if the path reappears between the
        // delete and this call.
        Files.createFile(path);

        /*
         * Try to make the file private, according to the OS.
         */
        if (AppSettings.isWindows()) {
            // On Windows the whole ACL is replaced by one entry granting the owner every
            // permission, so no other entries remain.
            var aclView = Files.getFileAttributeView(path, AclFileAttributeView.class);
            if (aclView != null) {
                //Give permissions only to the owner.
                var ace = AclEntry.newBuilder()
                    .setType(AclEntryType.ALLOW)
                    .setPrincipal(Files.getOwner(path))
                    .setPermissions(EnumSet.allOf(AclEntryPermission.class))
                    .build();

                LOG.debug("Setting ACLs on '{}'...", absPath);
                aclView.setAcl(Collections.singletonList(ace));
            } else {
                // Without ACL support the file cannot be restricted; writeDataFile then deletes it
                // and reports the failure.
                throw new IOException(String.format("Unable to make '%s' private (ACLs are not supported)", absPath));
            }
        } else {
            // Elsewhere the file gets read and write for the owner only, i.e. mode 0600, when the
            // file store supports POSIX attributes.
            if (Files.getFileStore(path).supportsFileAttributeView(PosixFileAttributeView.class)) {
                //Give permissions to read and write by the owner.
                var perms = EnumSet.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE);

                LOG.debug("Setting POSIX permissions on '{}'...", absPath);
                Files.setPosixFilePermissions(path, perms);
            } else {
                throw new IOException(String.format("Unable to make '%s' private (POSIX permissions are not supported)", absPath));
            }
        }
    }

    private static Path getDataFilePath(String userDirname) {
        // e.g. settings dir "/s" and user dir "u1" give "/s/u1/autorestart".
        return Paths.get(SettingsHolder.getSettingsDir(), userDirname, DATA_DIR_NAME);
    }

    private static AutoRestartData parseDataFile(Path path) throws CryptException, IOException, IllegalArgumentException {
        LOG.info("Reading data from '{}'...", path.toAbsolutePath().toString());

        // Declared outside the try so the finally block can close whichever streams were opened.
        BufferedInputStream buffStrIn = null;
        DataInputStream dataStrIn = null;
        try {
            buffStrIn = new BufferedInputStream(Files.newInputStream(path));
            // Discards the random prefix written by writeDataFile; everything after it is
            // ciphertext.
            buffStrIn.skip(RANDOM_PREFIX_LENGTH);
            // The whole remaining file is decrypted in one call, so a truncated file fails as a
            // padding or block-size error.
            byte[] decypheredBytes = applyCipher(CipherOpMode.DECRYPT_MODE, FileUtils.readAllBytes(buffStrIn));

            dataStrIn = new DataInputStream(new ByteArrayInputStream(decypheredBytes));
            //Read information about the auto-restart.
            AutoRestartType autoRestartType = AutoRestartType.forValue(dataStrIn.readInt());
            String host = dataStrIn.readUTF();
            String userDirname = dataStrIn.readUTF();
            //Read information about the authentication token.
            long tokenTypeValue = dataStrIn.readLong();
            byte[] sessTokenBytes = Base64Util.decode(dataStrIn.readUTF());
            //Perform a try/catch block since Paper Mode field may or may not be present on serialized data.
            boolean paperMode = false;
            try {
                paperMode = dataStrIn.readBoolean();
            } catch (EOFException ex) {
                LOG.warn("Setting the 'paperMode' field to the default value ({}).", paperMode);
            }

            // The session token is rebuilt from the decoded bytes and the raw long type value
            // written earlier.
            AutoRestartData result = AutoRestartDataBuilder.create().setAutoRestartType(autoRestartType)
                    .setHost(host)
                    .setUserDirname(userDirname)
                    .setSessionToken(new SessionToken(sessTokenBytes, tokenTypeValue))
                    .setPaperMode(paperMode)
                    .build();
            LOG.info(result);

            return result;
        } finally {
            // Closing happens on both success and failure; an exception from close propagates as
            // an IOException.
            if (dataStrIn != null) {
                dataStrIn.close();
            }
            if (buffStrIn != null) {
                buffStrIn.close();
            }
        }
    }
}
