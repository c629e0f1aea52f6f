// Stand-in for the login server (not part of the program): listens on 127.0.0.1, reads the NS
// frames the program writes and answers the misc-URLs request (528) with a 529 reply that carries
// the key/value pairs of stubs/misc-urls.txt. It reads the connect request (521), keeps the
// user id, prints the user and whether it asks for paper trading (flag 32768) and answers with
// AUTH_START (520: the version and the parameters of the message protocol; its flags tell
// AuthStub whether the login is by session token), or for a user marked
// session= with an error COMPETING;<user>;<when the other session ends, ms since 1970> (until the
// connection sends its connect request again) or REJECTED;<user>, or with an empty demo-user
// response (518);
// the binary frames after it go to AuthStub (password step and second factor for the
// users of stubs/users.txt). Frames are cut and parsed with the program's own classes. startTls
// adds a TLS port with a self-signed certificate for 127.0.0.1 that it makes at start (with the
// JDK's keytool); from then on a client that starts TLS on the plain port, as one reconnecting
// with SSL does, gets it too. A connection that sends nothing for 60 s (-Dstubs.idleTimeout=<ms>)
// is closed, as by the server's idle time-out.
// Run: java stubs.LoginServerStub <port> <misc-urls file> [<TLS port> [<users file>]]
package stubs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import obtator.jauthentication.NsMessageType;
import obtator.jauthentication.VersionNegotiator;
import obtator.jconnection.NsTextFrame;
import obtator.jconnection.SocketBuffer;

public class LoginServerStub implements AutoCloseable {

    private final Map<String, String> miscUrls = new LinkedHashMap<>();
    private final List<String> connectedUsers = new CopyOnWriteArrayList<>();
    private final List<String> printedRequests = new CopyOnWriteArrayList<>();
    private final AuthStub auth;
    private ServerSocket server;
    private ServerSocket tlsServer;
    private volatile SSLContext tls;
    /** Milliseconds a connection may send nothing before the server closes it (-Dstubs.idleTimeout). */
    private volatile int idleTimeout = Integer.getInteger("stubs.idleTimeout", 60000);

    public LoginServerStub(Path miscUrlsFile) throws IOException {
        this(miscUrlsFile, Paths.get("stubs/users.txt"));
    }

    public LoginServerStub(Path miscUrlsFile, Path usersFile) throws IOException {
        auth = new AuthStub(usersFile);
        for (String line : Files.readAllLines(miscUrlsFile, StandardCharsets.UTF_8)) {
            int i = line.indexOf('=');
            if (!line.startsWith("#") && i > 0) {
                miscUrls.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
            }
        }
    }

    /** Listens on the port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        return listen(server);
    }

    /** Listens with TLS on the port (0 picks a free one) and returns the port. */
    public int startTls(int port) throws Exception {
        Path dir = Files.createTempDirectory("stub-tls");
        Path store = dir.resolve("stub.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-validity", "2",
                "-dname", "CN=127.0.0.1, O=Stand-in", "-ext", "san=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "stand-in")
                .redirectErrorStream(true).redirectOutput(dir.resolve("keytool.log").toFile()).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed, see " + dir.resolve("keytool.log"));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, "stand-in".toCharArray());
        }
        Files.delete(store);
        Files.delete(dir.resolve("keytool.log"));
        Files.delete(dir);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "stand-in".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        tls = context;
        tlsServer = tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        return listen(tlsServer);
    }

    private int listen(ServerSocket socket) {
        Thread accept = new Thread(() -> acceptLoop(socket), "stub-login-server");
        accept.setDaemon(true);
        accept.start();
        return socket.getLocalPort();
    }

    public void setIdleTimeout(int millis) {
        idleTimeout = millis;
    }

    /** The user ids of the connect requests read so far. */
    public List<String> getConnectedUsers() {
        return connectedUsers;
    }

    /** The lines printed for the connect requests read so far: the user and whether it asked for paper. */
    public List<String> getConnectRequests() {
        return printedRequests;
    }

    private void acceptLoop(ServerSocket server) {
        try {
            while (!server.isClosed()) {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "stub-login-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** A TLS handshake starting on the plain port gets TLS; another first byte goes to the frames. */
    private Socket tlsIfStarted(Socket client, SocketBuffer buffer) throws IOException {
        if (tls == null || client instanceof SSLSocket) {
            return client;
        }
        int first = client.getInputStream().read();
        if (first == 0x16) {
            return ((SSLSocketFactory) tls.getSocketFactory()).createSocket(client, new ByteArrayInputStream(new byte[] {0x16}), true);
        }
        if (first >= 0) {
            buffer.append(new byte[] {(byte) first}, 0, 1);
        }
        return client;
    }

    private void serve(Socket accepted) {
        SocketBuffer buffer = new SocketBuffer("stub", 8192);
        Socket client;
        try {
            client = tlsIfStarted(accepted, buffer);
        } catch (IOException e) {
            return;
        }
        Thread reader = new Thread(() -> {
            byte[] chunk = new byte[8192];
            try {
                int n;
                while ((n = client.getInputStream().read(chunk)) >= 0) {
                    buffer.append(chunk, 0, n);
                }
            } catch (IOException e) {
                // client gone
            } finally {
                buffer.close();
            }
        }, "stub-login-reader");
        reader.setDaemon(true);
        reader.start();
        AuthStub.Session session = auth.newSession(client instanceof SSLSocket);
        int connectRequests = 0;
        try (Socket c = client) {
            byte[] frame;
            while ((frame = buffer.takeFrame(idleTimeout)) != null) {
                NsTextFrame msg = NsTextFrame.parse(frame);
                if (msg == null) {
                    byte[] payload = Arrays.copyOfRange(frame, SocketBuffer.HEADER_LENGTH, frame.length);
                    for (byte[] reply : session.onMessage(payload)) {
                        c.getOutputStream().write(binaryFrame(reply));
                    }
                    c.getOutputStream().flush();
                    continue;
                }
                NsMessageType type = NsMessageType.fromValue(msg.getType());
                if (type == NsMessageType.NS_MISC_URLS_REQUEST) {
                    StringBuilder reply = new StringBuilder(
                            header(NsMessageType.NS_MISC_URLS_RESPONSE, msg.getVersion(), msg.getCategory()));
                    miscUrls.forEach((k, v) -> reply.append(NsTextFrame.field(k, v)));
                    c.getOutputStream().write(reply.toString().getBytes(StandardCharsets.UTF_8));
                    c.getOutputStream().flush();
                } else if (type == NsMessageType.NS_CONNECT_REQUEST && !msg.getFields().isEmpty()) {
                    String user = msg.getFields().get(0);
                    connectedUsers.add(user);
                    int flags = msg.getFields().size() > 1 ? Integer.parseInt(msg.getFields().get(1)) : 0;
                    session.setConnectFlags(flags);
                    String request = "Connect request from " + user + ", paper=" + ((flags & 32768) != 0);
                    printedRequests.add(request);
                    System.out.println(request);
                    String answer = auth.sessionAnswer(user);
                    String reply = header(NsMessageType.NS_AUTH_START, msg.getVersion(), msg.getCategory())
                            + msg.getVersion() + ';' + auth.authStartParams(user) + ';';
                    if ("nodemo".equals(answer)) {
                        reply = header(NsMessageType.NS_DEMO_USER_RESPONSE, msg.getVersion(), msg.getCategory());
                    } else if ("rejected".equals(answer) || "competing".equals(answer) && connectRequests++ == 0) {
                        // A competing session is decided by the client sending its connect request again;
                        // the other session ends (in milliseconds since 1970) once the client's 30 s to
                        // decide are up.
                        reply = header(NsMessageType.NS_ERROR_RESPONSE, msg.getVersion(), msg.getCategory())
                                + answer.toUpperCase() + ';' + user + ';'
                                + ("competing".equals(answer) ? (System.currentTimeMillis() + 30000) + ";" : "");
                    }
                    c.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                    c.getOutputStream().flush();
                }
            }
        } catch (Exception e) {
            // client gone
        }
    }

    private static byte[] binaryFrame(byte[] payload) {
        ByteBuffer frame = ByteBuffer.allocate(SocketBuffer.HEADER_LENGTH + payload.length);
        return frame.put(SocketBuffer.PREFIX).putInt(payload.length).put(payload).array();
    }

    /** The authentication part, for tests that talk to it in-process. */
    public AuthStub getAuth() {
        return auth;
    }

    private static String header(NsMessageType type, int version, String category) {
        return new VersionNegotiator(type, version) {
            @Override
            protected String getCategory() {
                return category.isEmpty() ? null : category;
            }
        }.buildMessage();
    }

    @Override
    public void close() throws IOException {
        if (server != null) {
            server.close();
        }
        if (tlsServer != null) {
            tlsServer.close();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4001;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/misc-urls.txt");
        Path users = Paths.get(args.length > 3 ? args[3] : "stubs/users.txt");
        LoginServerStub stub = new LoginServerStub(file, users);
        System.out.println("Stand-in login server on 127.0.0.1:" + stub.start(port));
        if (args.length > 2) {
            System.out.println("TLS on 127.0.0.1:" + stub.startTls(Integer.parseInt(args[2])));
        }
        Thread.currentThread().join();
    }
}
