/*
 * Defines the password-phase authentication message and the client-side steps that answer it. Each
 * instance holds one stage id and the hex-string fields for that stage, and it moves over the wire
 * as nine length-prefixed ASCII strings padded to four-byte boundaries. handle() reads the stage
 * that arrived and builds a reply. Stage 2 yields stage 3 with the client public value, stage 4
 * yields stage 5 with the proof M1, and stage 6 reads the server status and ends the phase.
 * Intermediate numbers are kept on the shared AuthRequest between calls.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import obtator.feature.telemetry.Telemetry;
import obtator.iserver.ServerContext;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;

/**
 * Authentication message of the password phase. Each message is identified
 * by its stage id. We use this class to store all common members needed for
 * all message types in the authentication.
 */
public class ResponseMessage extends AbstractMessage {

    // This is the message string sent by the server if the client logged in
    // successfully.
    private static final String passedStatus = "PASSED";

    // This is the message string sent by the server if SSL is needed.
    private static final String needsSslStatus = "NEEDSSL";

    // These are the message tags.
    public static final String tagM = "M";
    public static final String tagC = "C";
    public static final String tagS = "s";
    public static final String tagA = "A";
    public static final String tagB = "B";
    public static final String tagM1 = "M1";
    public static final String tagM2 = "M2";

    /**
     * Constant returned by getMessageType() for every instance, whatever its stage id.
     */
    public static final int messageTypeId = 777; // $NON-NLS-1$

    /**
     * Stage 5 is the client's proof reply built in handle(), so isFinalStage() is true only for
     * that message.
     */
    private static final int stageFive = 5;
    private static final int stageSix = 6;

    private String hexModulus;
    private String hexGenerator;
    private String hexSalt;
    private String hexServerKey;
    private String userName;
    private String hexServerSalt;
    private String clientKey;
    private String clientProof;
    private String serverProof;
    /**
     * Joins user name and password inside hashTriple's inner hash.
     */
    private final static byte separatorByte = ':';

    public String getHexModulus() {
        return hexModulus;
    }

    public String getHexGenerator() {
        return hexGenerator;
    }

    public String getHexServerKey() {
        return hexServerKey;
    }

    public String getHexServerSalt() {
        return hexServerSalt;
    }

    /**
     * Compares the stage id only; no field is checked.
     */
    public boolean isFinalStage() {
		return getMsgId() == stageFive;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public ResponseMessage() {
    }

    public ResponseMessage(int stageId) {
		// Passes false to the AbstractMessage constructor, then stores the stage id that picks the
		// branch in toString() and handle().
		super(false);
		setMsgId(stageId);
    }

    @Override
    public int getMessageType() {
        return messageTypeId;
    }

    @Override
    public void reset() {
    	super.reset();
    	// Clears the stage id to 0, which falls to the default branch of toString() and handle()
    	// until a new id is set.
    	setMsgId(0);
        this.hexModulus = null;
        this.hexGenerator = null;
        this.hexSalt = null;
        this.hexServerKey = null;
        this.userName = null;
        this.hexServerSalt = null;
        this.clientKey = null;
        this.clientProof = null;
        this.serverProof = null;
    }

    /**
     * Create the string representation of the message.
     */
    @Override
	public String toString() {
        StringBuffer result = new StringBuffer();
        // Every line starts with the fixed prefix "0001", then the stage id, each followed by '|'.
        // For example, a stage 5 message with client key "ab" renders as "0001|5|ab|".
        result.append("0001"); //$NON-NLS-1$
        result.append("|");
        result.append(new Integer(getMsgId()).toString());
        result.append("|");

        // Only the fields used by the given stage are printed. A null field prints as "null", and
        // unknown ids print the prefix alone.
        switch (getMsgId()) {
        case 1:
            result.append("_USERNAME_");
            result.append("|");
            break;
        case 2:
            result.append(hexModulus);
            result.append("|");
            result.append(hexGenerator);
            result.append("|");
            result.append(hexSalt);
            result.append("|");
            break;
        case 3:
            result.append(userName);
            result.append("|");
            break;
        case 4:
            result.append(hexServerKey);
            result.append("|");
            result.append(hexServerSalt);
            result.append("|");
            break;
        case 5:
            result.append(clientKey);
            result.append("|");
            break;
        case 6:
            result.append(clientProof);
            result.append("|");
            result.append(serverProof);
            result.append("|");
            break;
        default:
            break;
        }

        return result.toString();
    }

    /**
     * Reads the member fields of the message from the stream.
     */
    @Override
    protected void readBody(ByteArrayInputStream byteStream)
        throws Exception {
        
        // All nine fields are read for every stage, in exactly the order writeBody writes them.
        // Reordering either method shifts every later field.
        hexModulus = readString(byteStream);
        hexGenerator = readString(byteStream);
        hexSalt = readString(byteStream);
        hexServerKey = readString(byteStream);
        userName = readString(byteStream);
        hexServerSalt = readString(byteStream);
        clientKey = readString(byteStream);
        clientProof = readString(byteStream);
        serverProof = readString(byteStream);
    }

    /**
     * Writes the member fields of the message to the stream.
     */
    @Override
    protected void writeBody(ByteArrayOutputStream byteStream)
        throws Exception {

        writeString(byteStream, hexModulus);
        writeString(byteStream, hexGenerator);
        writeString(byteStream, hexSalt);
        writeString(byteStream, hexServerKey);
        writeString(byteStream, userName);
        writeString(byteStream, hexServerSalt);
        writeString(byteStream, clientKey);
        writeString(byteStream, clientProof);
        writeString(byteStream, serverProof);
    }


    /**
     * Helper function: read an integer from the input stream.
     */
    public static int readInt(InputStream byteStream)
        throws Exception {

        byte[] b = new byte[4];
        // The count returned by read is not checked, so a short stream leaves trailing zeros in b.
        byteStream.read(b, 0, b.length);
        return fromBytes(b);
    }

    /**
     * Helper function: write an integer to the output stream.
     */
    public static void writeInt(OutputStream byteStream, int number)
        throws Exception {

        byteStream.write(toBytes(number));
    }

    /**
     * Helper function: read a length-prefixed string from the input stream,
     * skipping the padding to a multiple of four bytes.
     */
    public static String readString(InputStream byteStream)
        throws Exception {

        // Wire layout: a 4-byte big-endian length, then the ASCII bytes, then zero padding up to a
        // multiple of four.
        byte[] b = new byte[4];
        byteStream.read(b, 0, b.length);
        int length = fromBytes(b);
        // Negative lengths are rejected before any buffer is sized from them.
        if (length < 0) {
            throw new Exception("Invalid string length: " + length);
        }
        byte[] strBytes = readBytes(byteStream, length);
        String s = new String(strBytes, "US-ASCII"); //$NON-NLS-1$
        // Skips the padding writeString adds. For a length of 5, mod is 1, so 3 pad bytes are
        // consumed and the next field starts on a four-byte boundary.
        int mod = length % 4;
        if (mod > 0) {
            byteStream.read(b, 0, 4 - mod);
        }
        return s;
    }

    /**
     * Reads up to length bytes, growing the buffer only as data arrives.
     */
    private static byte[] readBytes(InputStream byteStream, int length)
        throws Exception {

        // The buffer is at most 8192 bytes, so a large claimed length allocates memory only as
        // bytes actually arrive.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] buf = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = byteStream.read(buf, 0, Math.min(buf.length, remaining));
            // At end of stream the loop stops early and returns fewer than length bytes without
            // failing.
            if (n < 0) {
                break;
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Helper function: write a length-prefixed string to the output stream,
     * padded with zeros to a multiple of four bytes.
     */
    public static void writeString(OutputStream byteStream, String s)
        throws Exception {

        // A null field is written as an empty string, so after a round trip it reads back as ""
        // rather than null.
        if (s == null) {
            s = "";
        }
        byte[] strBytes = s.getBytes("US-ASCII");
        byteStream.write(toBytes(strBytes.length));
        byteStream.write(strBytes);
        // Example: a 6-byte string gives mod 2, so 2 zero bytes follow and 4 + 6 + 2 = 12 bytes
        // are written.
        int mod = strBytes.length % 4;
        if (mod > 0) {
            byte[] pad = new byte[4];
            pad[0] = 0;
            pad[1] = 0;
            pad[2] = 0;
            pad[3] = 0;
            byteStream.write(pad, 0, 4 - mod);
        }
    }

    /**
     * Helper function: cast an int to sequence of bytes.
     */
    public static byte[] toBytes(int number) {
        byte b[] = new byte[4];
        // Big-endian order, most significant byte first. For example, 0x01020304 becomes {1, 2, 3,
        // 4} and -1 becomes four 0xFF bytes.
        b[0] = (byte) (0xff & (number >> 24));
        b[1] = (byte) (0xff & (number >> 16));
        b[2] = (byte) (0xff & (number >> 8));
        b[3] = (byte) (0xff & number);
        return b;
    }

    /**
     * Helper function: cast a sequence of bytes to int.
     */
    public static int fromBytes(byte[] b) {
        // Masking with 0xFF stops sign extension. Without it, byte 0x80 would widen to -128 and
        // set all upper bits. Only the first four entries are read, and shorter arrays throw.
        int number = ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16)
            | ((b[2] & 0xFF) << 8) | ((b[3] & 0xFF));
        return number;
    }

    //--------------- Client logic involved with the server side authentication --------

    @Override
    public void handle(
            int methodCallId,
    		AuthRequest request,
            MessageSender messageSender,
            AuthCallback authCallback, 
    		AuthContext2 authContext
    		) throws Exception {

        // Reply handed to the sender after this stage; stays null when
        // there is nothing to send back.
        ResponseMessage responseMessageToClient = null;

        // The loop body always ends at the break after the switch, so it runs exactly once.
        for(;;) {
            switch (getMsgId()) {
            case 2:   //  AUTH_PARAMS
                Flags.info("Received AUTH_PARAMS");
                if (!ServerContext.getInstance().isTelemetryDisabled())
                	Telemetry.getInstance().onXyzAuthParams();

                String hexModulus = getHexModulus();
                String hexGenerator = getHexGenerator();

                // Both values arrive as hex strings, and a string that is not valid hex throws
                // from the BigInteger constructor.
                request.setModulus(new BigInteger(hexModulus, 16));
                request.setGenerator(new BigInteger(hexGenerator, 16));
                // The client secret is a fresh random number of up to 256 bits. The public value
                // is generator^secret mod modulus, and both are stored on the request for the
                // stage 4 computation.
                request.setClientSecret(new BigInteger(256, ByteUtil.RANDOM));
                request.setClientPublic(request.getGenerator().modPow(request.getClientSecret(), request.getModulus()));

                // The stage 3 reply carries the client public value in hex through its userName
                // field.
                responseMessageToClient = new ResponseMessage(3);
                responseMessageToClient.setUserName(request.getClientPublic().toString(16));
                break;
            case 4:   //  SERVER_PARAMS
                Flags.info("Received SERVER_PARAMS");

                String hexServerSalt = getHexServerSalt();
                String hexServerKey = getHexServerKey();

                // These two fields fill the request's server value and salt, which every later
                // hash uses, so this mapping must stay in step with what the server sends.
                request.setServerValue(new BigInteger(hexServerSalt, 16));
                request.setSalt(new BigInteger(hexServerKey, 16));

                MessageDigest SHA1;

                try {
                    // Any failure to get the digest is logged and rethrown as a plain Exception,
                    // dropping the original cause.
                    SHA1 = MessageDigest.getInstance("SHA-1"); // $NON-NLS-1$
                } catch (Exception e) {
                    Flags.info("Cannot create Hash function.");
                    throw new Exception("Cannot create Hash function.");
                }

                byte[] digest;

                // u = SHA1(salt | SHA1(user name | ":" | password))
                digest = hashTagged(
                		ByteUtil.toUnsignedBytes(request.getSalt().toByteArray()), 
                		request.getUserName(), 
                		request.getPassword());
                // Read as a non-negative number because of the signum 1, so a digest with its top
                // bit set does not become negative.
                BigInteger u = new BigInteger(1, digest);

                // x = SHA1(client value | server value)
                SHA1.update(ByteUtil.toUnsignedBytes(request.getClientPublic().toByteArray()));
                SHA1.update(ByteUtil.toUnsignedBytes(request.getServerValue().toByteArray()));

                byte[] innerxterm = SHA1.digest();
                BigInteger x = new BigInteger(1, innerxterm);

                // v is generator^u mod modulus, with the constant multiplier k fixed at 3.
                BigInteger k = new BigInteger("3"); // $NON-NLS-1$
                BigInteger v = request.getGenerator().modPow(u, request.getModulus());

                // Session key material is ((serverValue - k*v)^(clientSecret + u*x) mod modulus),
                // whose bytes are hashed with SHA-1 into sessionKey.
                SHA1.update(ByteUtil.toUnsignedBytes(request.getServerValue().subtract(k
                        .multiply(v)).modPow(request.getClientSecret().add(u.multiply(x)),
                                request.getModulus()).toByteArray()));

                digest = SHA1.digest();
                BigInteger sessionKey = new BigInteger(1, digest);
                Flags.info(String.format("Session Token received in AuthenticationMessageXYZ=%s, messageId=%s"
                    , TokenUtil.format(sessionKey)
                    , "SERVER_KEY (" + getMsgId() + ")"
                    ));

                // The token wraps the session key as SOFT. In the simulated-trading-with-live-user
                // case a read-only copy may replace it, and the log line fires only when
                // toReadOnly returned a different object.
                SessionToken originalSessionToken = new SessionToken(sessionKey, TokenType.SOFT);
                
                SessionToken sessionToken = originalSessionToken;
                if (request.isSimulatedTradingWithLiveUser()) {
                    // simulated trading login with live user
                    sessionToken = TokenUtil.toReadOnly(originalSessionToken);

                    if (originalSessionToken != sessionToken) {
                        Flags.info(String.format("In AuthenticationMessageXYZ-SimulatedTradingLoginWithLiveUser: changing to read-only token: originalToken=%s newReadOnlyToken=%s", originalSessionToken, sessionToken));
                    }
                }
                
                request.setSessionToken(sessionToken);

                // Compute M1.
                byte[] n1 = digest = SHA1.digest(request.getUserName().getBytes("US-ASCII")); //$NON-NLS-1$
                byte[] Ng1 = SHA1.digest(ByteUtil.toUnsignedBytes(request.getModulus().toByteArray()));
                byte[] g1 = SHA1.digest(ByteUtil.toUnsignedBytes(request.getGenerator().toByteArray()));
                // Both inputs are 20-byte SHA-1 outputs, so using Ng1's length covers b fully.
                byte[] temp = xorBytes(Ng1, g1, Ng1.length);
                SHA1.update(temp);
                SHA1.update(n1);
                SHA1.update(ByteUtil.toUnsignedBytes(request.getSalt().toByteArray()));
                SHA1.update(ByteUtil.toUnsignedBytes(request.getClientPublic().toByteArray()));
                SHA1.update(ByteUtil.toUnsignedBytes(request.getServerValue().toByteArray()));
                SHA1.update(ByteUtil.toUnsignedBytes(sessionKey.toByteArray()));

                // M1=H(H(N) xor H(g) , H(I) , s , A , B , K)
                digest = SHA1.digest();
                // M1 goes out as a hex string without leading zeros, through the client key field
                // of the stage 5 reply.
                BigInteger M1 = new BigInteger(1, digest);

                responseMessageToClient = new ResponseMessage(5);
                responseMessageToClient.setClientKey(M1.toString(16));
                break;
            case 6:   //  AUTH_RESULT
                Flags.info("Received AUTH_RESULT");
                boolean passed = ServerContext.getInstance().isTelemetryDisabled();
                if (!passed) {
                    Telemetry.getInstance().onXyzAuthServerProof();
                }

                // The server sends its status through the message.
                String serverStatusMsg = serverProof;

                if (AppSettings.areEqual(passedStatus, serverStatusMsg)) {
                    Flags.info("Passed pwd authentication.");

                    // The phase is marked done for request type 5, or for type 6 and above when
                    // the auth factor is 0.
                    if (request.getRequestType() == 5
                    		|| (request.getRequestType() >= 6 
                    		&& request.getAuthFactor() == 0)) 
                    {
                        request.setPasswordPhaseDone(true);
                    }
                    // An auth factor of 0 leaves a second factor pending with nothing sent onward.
                    // Any other value hands control to continueAuthentication with the same call
                    // id and sender.
                    if (request.getAuthFactor() == 0) {
                        request.setSecondFactorPending(true);
                    }
                    else {
                        request.continueAuthentication(methodCallId, 
                        		messageSender,
                        		authCallback,
                        		authContext);
                    }

                } else if (AppSettings.areEqual(needsSslStatus, serverStatusMsg)) {
                    request.setPasswordPhaseDone(true);
                    messageSender.onNeedsSsl(methodCallId);
                } else {
                    request.setPasswordPhaseDone(true);
                    messageSender.onAuthFailed(methodCallId);
                }
                break;
            // No reply is built here, so responseMessageToClient stays null.
            default:
                Flags.warn("Received unknown msg id " + getMsgId());
                break;
            }
            break;
        }

    	// Reached for every stage; for stage 6 and unknown ids the reply passed is null.
    	messageSender.send(methodCallId, responseMessageToClient);
    }

    /**
     * Computes sha1(seq1 | sha1(str2 | ':' | str3)).
     */
    private static byte[] hashTagged(
    		byte[] seq1, 
    		String str2, 
    		String str3)
        throws Exception {

        // Strings are encoded as US-ASCII, so non-ASCII characters are replaced before hashing.
        return hashTriple(
        		seq1, 
        		str2.getBytes("US-ASCII"), 
        		str3.getBytes("US-ASCII"));
    }

    /**
     * Computes sha1(seq1 | sha1(seq2 | ':' | seq3)).
     */
    private static byte[] hashTriple(byte[] seq1, byte[] seq2, byte[] seq3)
        throws Exception {

        MessageDigest SHA1 = MessageDigest.getInstance("SHA-1"); // $NON-NLS-1$
        byte[] digest;

        // The inner hash over seq2, ':' and seq3 is taken first. Its 20 bytes are then appended
        // after seq1 for the outer hash, and digest() resets the instance between the two passes.
        SHA1.update(seq2, 0, seq2.length);
        SHA1.update(separatorByte);
        SHA1.update(seq3, 0, seq3.length);
        digest = SHA1.digest();
        SHA1.update(seq1, 0, seq1.length);
        SHA1.update(digest, 0, digest.length);
        digest = SHA1.digest();
        return digest;
    }

    /**
     * Basic implementation of XOR for byte[]...
     */
    private final static byte[] xorBytes(byte[] a, byte[] b, int length) {
        // length must not exceed either array, or indexing throws. Bytes past length are ignored.
        byte[] result = new byte[length];

        for (int i = 0; i < length; ++i) {
            result[i] = (byte) (a[i] ^ b[i]);
        }

        return result;
    }
}
