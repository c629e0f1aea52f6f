// Stand-in for the login server's authentication (not part of the program): the AUTH_START
// parameters and the message protocol after it. It runs SRP-6 for real against the users of
// stubs/users.txt (it keeps v = g^x, sends B = 3v + g^b, computes S = (A v^u)^b and checks the
// client's M1), answers PASSED or FAILED, and for a user marked so asks for the SMS code (774),
// after offering the delivery methods to a user marked delivery=, and offers several accounts; a
// user marked ssl=required gets NEEDSSL on a plain connection, a user marked finish= gets that
// result (EXPIRED, LOCKED) after the right password; a user marked code= gets no SMS: the client
// asks for the security code of the device and the stand-in checks it, or the client logs in
// read-only (771 id 6), which finishes the login once the password has passed; a demo type (marked
// demo=true) has no password ("-") and AUTH_START allocates the login a demo user named after the
// type. The session key of a login whose password passed is the session token it issues (printed);
// a connect request with a token bit (SOFT, TST) logs in with that token in place of the password,
// as a restart does. Everything it sends is computed
// from what the client sent. Messages are
// read and written in the layout of the program's AbstractMessage.
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import obtator.jauthentication.AbstractMessage;
import obtator.jauthentication.ByteUtil;

public class AuthStub {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final BigInteger N = BigInteger.probablePrime(1024, RANDOM);
    private static final BigInteger G = BigInteger.TWO;
    private static final int SRP = 777;
    private static final int FINISH = 771;
    private static final int TOKEN = 774;

    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final List<String> chosenAccounts = new CopyOnWriteArrayList<>();
    private final List<Integer> chosenDeliveries = new CopyOnWriteArrayList<>();
    private final AtomicInteger demoUsers = new AtomicInteger();
    private final List<String> readOnlyLogins = new CopyOnWriteArrayList<>();
    private final Map<String, String> issuedTokens = new ConcurrentHashMap<>();

    public AuthStub(Path usersFile) throws IOException {
        for (String line : Files.readAllLines(usersFile, StandardCharsets.UTF_8)) {
            String[] words = line.trim().split("\\s+");
            if (line.startsWith("#") || words.length < 2) {
                continue;
            }
            Map<String, String> user = new HashMap<>();
            user.put("password", "-".equals(words[1]) ? "" : words[1]);
            for (int i = 2; i < words.length; i++) {
                int eq = words[i].indexOf('=');
                user.put(words[i].substring(0, eq), words[i].substring(eq + 1));
            }
            users.put(words[0], user);
        }
    }

    /** The accounts the clients chose, in the order their queries arrived. */
    public List<String> getChosenAccounts() {
        return chosenAccounts;
    }

    /** The delivery methods (1 SMS, 2 voice) the clients chose, in order. */
    public List<Integer> getChosenDeliveries() {
        return chosenDeliveries;
    }

    /** The session token last issued to the user, in hex, or null. */
    public String getIssuedToken(String user) {
        return issuedTokens.get(user);
    }

    /** The users that logged in read-only, in order. */
    public List<String> getReadOnlyLogins() {
        return readOnlyLogins;
    }

    /**
     * The mechanism field of AUTH_START for the user: the message protocol, what it offers and, for
     * a demo type, the demo user allocated to the login.
     */
    public String authStartParams(String user) {
        Map<String, String> u = users.getOrDefault(user, Map.of());
        boolean code = u.containsKey("code");
        String demoUser = u.containsKey("demo") ? user + "demo" + demoUsers.incrementAndGet() : "";
        return "1," + (code || u.containsKey("sms") ? 1 : 0) + "," + (code ? 1 : 0) + ",1," + u.getOrDefault("accounts", "")
                + "," + demoUser + ",";
    }

    /** What the server answers the user's connect request with (session= in users.txt), or null. */
    public String sessionAnswer(String user) {
        return users.getOrDefault(user, Map.of()).get("session");
    }

    public Session newSession() {
        return newSession(false);
    }

    /** A session on a TLS connection or a plain one. */
    public Session newSession(boolean tls) {
        Session session = new Session();
        session.tls = tls;
        return session;
    }

    /** The exchange with one client. */
    public class Session {
        private String userName;
        private Map<String, String> user;
        private BigInteger salt;
        private BigInteger v;
        private BigInteger b;
        private BigInteger bigB;
        private BigInteger bigA;
        private boolean tls;
        private boolean passwordPassed;
        private boolean tokenLogin;

        /** The connect request's flags: a SOFT or TST token bit makes the password the token issued to the user. */
        public void setConnectFlags(int flags) {
            tokenLogin = (flags & (16 | 4194304)) != 0;
        }

        /** The payloads to send back for a payload the client sent. */
        public List<byte[]> onMessage(byte[] payload) throws Exception {
            ByteArrayInputStream in = new ByteArrayInputStream(payload);
            int type = AbstractMessage.readInt(in);
            int id = AbstractMessage.readInt(in);
            int version = AbstractMessage.readInt(in);
            List<byte[]> replies = new ArrayList<>();
            if (type == SRP) {
                String[] f = new String[9];
                for (int i = 0; i < f.length; i++) {
                    f[i] = AbstractMessage.readString(in);
                }
                onSrp(id, f, replies);
            } else if (type == TOKEN && id == 4) {
                AbstractMessage.readString(in);
                AbstractMessage.readString(in);
                chosenDeliveries.add(AbstractMessage.readInt(in));
                replies.add(smsSent(user.get("phone")));
            } else if (type == TOKEN && id == 3) {
                String code = AbstractMessage.readString(in);
                boolean passed = code.equals(user.get(user.containsKey("code") ? "code" : "sms"));
                replies.add(token(2, "", passed ? "PASSED" : "FAILED"));
                if (passed) {
                    replies.add(finish("PASSED"));
                }
            } else if (type == FINISH && id == 6) {
                if (passwordPassed) {
                    readOnlyLogins.add(userName);
                }
                replies.add(finish(passwordPassed ? "PASSED" : "FAILED"));
            }
            return replies;
        }

        private void onSrp(int stage, String[] f, List<byte[]> replies) throws Exception {
            switch (stage) {
            case 1:
                userName = f[4];
                if (!f[6].isEmpty()) {
                    chosenAccounts.add(f[6]);
                }
                user = users.getOrDefault(userName, Map.of("password", new BigInteger(128, RANDOM).toString(16)));
                salt = new BigInteger(64, RANDOM);
                String secret = tokenLogin ? issuedTokens.getOrDefault(userName, new BigInteger(128, RANDOM).toString(16))
                        : user.get("password");
                BigInteger x = new BigInteger(1, sha1(bytes(salt), sha1((userName + ":" + secret)
                        .getBytes(StandardCharsets.US_ASCII))));
                v = G.modPow(x, N);
                replies.add(srp(2, N.toString(16), G.toString(16), "", "", ""));
                break;
            case 3:
                bigA = new BigInteger(f[4], 16);
                b = new BigInteger(256, RANDOM);
                bigB = v.multiply(BigInteger.valueOf(3)).add(G.modPow(b, N)).mod(N);
                replies.add(srp(4, "", "", salt.toString(16), bigB.toString(16), ""));
                break;
            case 5:
                BigInteger u = new BigInteger(1, sha1(bytes(bigA), bytes(bigB)));
                BigInteger s = bigA.multiply(v.modPow(u, N)).modPow(b, N);
                BigInteger k = new BigInteger(1, sha1(bytes(s)));
                byte[] hn = sha1(bytes(N));
                byte[] hg = sha1(bytes(G));
                for (int i = 0; i < hn.length; i++) {
                    hn[i] ^= hg[i];
                }
                BigInteger m1 = new BigInteger(1, sha1(hn, sha1(userName.getBytes(StandardCharsets.US_ASCII)),
                        bytes(salt), bytes(bigA), bytes(bigB), bytes(k)));
                boolean passed = m1.equals(new BigInteger(f[6], 16));
                boolean needSsl = passed && user.containsKey("ssl") && !tls;
                passwordPassed = passed && !needSsl;
                if (passwordPassed) {
                    issuedTokens.put(userName, k.toString(16));
                    System.out.println("Session token issued to " + userName + ": " + k.toString(16));
                }
                replies.add(srp(6, "", "", "", "", needSsl ? "NEEDSSL" : passed ? "PASSED" : "FAILED"));
                if (needSsl) {
                    break;
                }
                if (passed && user.containsKey("delivery")) {
                    replies.add(deliveryOffer(Integer.parseInt(user.get("delivery"))));
                } else if (passed && user.containsKey("sms")) {
                    replies.add(smsSent(user.get("phone")));
                } else if (passed && !user.containsKey("code")) {
                    replies.add(finish(user.getOrDefault("finish", "PASSED")));
                }
                break;
            default:
                break;
            }
        }
    }

    private static byte[] srp(int stage, String modulus, String generator, String salt, String serverKey,
            String result) throws Exception {
        ByteArrayOutputStream out = header(SRP, stage, Integer.MAX_VALUE);
        for (String field : new String[] {modulus, generator, "", salt, "", serverKey, "", "", result}) {
            AbstractMessage.writeString(out, field);
        }
        return out.toByteArray();
    }

    private static byte[] finish(String result) throws Exception {
        ByteArrayOutputStream out = header(FINISH, 3, Integer.MAX_VALUE);
        AbstractMessage.writeString(out, result);
        return out.toByteArray();
    }

    /** 774 at version 18: code, request code, then for id 5 the phone and the delivery bits. */
    private static byte[] token(int id, String phone, String result) throws Exception {
        ByteArrayOutputStream out = header(TOKEN, id, 18);
        AbstractMessage.writeString(out, "");
        AbstractMessage.writeString(out, "");
        if (id == 5) {
            AbstractMessage.writeString(out, phone);
            AbstractMessage.writeInt(out, 1);
        }
        AbstractMessage.writeString(out, result);
        return out.toByteArray();
    }

    /** 774 id 4 at version 18: the delivery methods the server offers, as bits. */
    private static byte[] deliveryOffer(int methods) throws Exception {
        ByteArrayOutputStream out = header(TOKEN, 4, 18);
        AbstractMessage.writeString(out, "");
        AbstractMessage.writeString(out, "");
        AbstractMessage.writeInt(out, methods);
        AbstractMessage.writeString(out, "");
        return out.toByteArray();
    }

    private static byte[] smsSent(String phone) throws Exception {
        return token(5, phone, "");
    }

    private static ByteArrayOutputStream header(int type, int id, int version) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AbstractMessage.writeInt(out, type);
        AbstractMessage.writeInt(out, id);
        AbstractMessage.writeInt(out, version);
        return out;
    }

    private static byte[] bytes(BigInteger n) {
        return ByteUtil.toUnsignedBytes(n.toByteArray());
    }

    private static byte[] sha1(byte[]... parts) throws Exception {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        for (byte[] part : parts) {
            sha1.update(part);
        }
        return sha1.digest();
    }
}
