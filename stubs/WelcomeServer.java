// Stand-in for the ad server, the bulletin server and the host of the private splash image. It
// serves over HTTPS on 127.0.0.1 (the program always asks the ad server over https) with a
// self-signed certificate for 127.0.0.1 that it makes at start with the JDK's keytool:
//   GET  /tws.proxy/info/next                       the next ad, JSON naming the image below
//   GET  /tws.proxy/images/ad1.png                  the ad image, 1200x1000
//   PUT  /tws.proxy/info/show/<id>, .../click/<id>  the show and click reports
//   POST /bulletins                                 an HTML page that uses the JavaScript bridge
//   GET  /splash.png                                a private splash image, 600x400
// Run: java stubs/WelcomeServer.java <port> <key store file>   (port 0 picks a free one)
// Point the program at it: the ad host region_dam=127.0.0.1:<port> and the bulletin URL
// https://127.0.0.1:<port> in the misc URLs, -Djnlp.splashUrl=https://127.0.0.1:<port>/splash.png,
// and trust its certificate with -Djavax.net.ssl.trustStore=<key store file>
// -Djavax.net.ssl.trustStorePassword=changeit.
package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class WelcomeServer implements AutoCloseable {
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final KeyStore keyStore;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public WelcomeServer(int port, File keyStoreFile) throws Exception {
        makeKeyStore(keyStoreFile);
        keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.start();
    }

    /** "127.0.0.1:<port>", the ad host. */
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String getUrl() {
        return "https://" + getHost();
    }

    /** The requests so far, as "METHOD path". */
    public List<String> getRequests() {
        return requests;
    }

    /** A client context that trusts this server's certificate. */
    public SSLContext clientContext() throws Exception {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            requests.add(method + " " + path);
            exchange.getRequestBody().readAllBytes();
            if (method.equals("GET") && path.equals("/tws.proxy/info/next")) {
                send(exchange, "application/json", ("{\"id\":\"ad1\",\"expire\":4102444800000,\"imagePath\":\"/images/ad1.png\","
                        + "\"target\":\"" + getUrl() + "/landing\",\"target_alt\":\"" + getUrl() + "/landing\"}").getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.equals("/tws.proxy/images/ad1.png")) {
                send(exchange, "image/png", png(1200, 1000, Color.ORANGE));
            } else if (method.equals("PUT") && path.matches("/tws\\.proxy/info/(show|click)/.+")) {
                exchange.sendResponseHeaders(204, -1);
            } else if (method.equals("POST") && path.equals("/bulletins")) {
                send(exchange, "text/html", bulletins().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.equals("/splash.png")) {
                send(exchange, "image/png", png(600, 400, Color.DARK_GRAY));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    /**
     * The program joins the lines of the page, so the script ends each statement with ";" and has
     * no line comments. Once the program has put its bridge on the page, the page registers a
     * listener, logs through the console and tells the program it has loaded; a message from the
     * program is shown and echoed back.
     */
    private String bulletins() {
        return "<html><body>\n"
                + "<p id=\"msg\">No bulletins.</p>\n"
                + "<a href=\"" + getUrl() + "/notes\">Details</a>\n"
                + "<script>\n"
                + "function start() {\n"
                + "  if (!window.gstatBridge) { setTimeout(start, 50); return; }\n"
                + "  gstatBridge.addListener({ receive: function (m) {\n"
                + "    document.getElementById('msg').textContent = m.text;\n"
                + "    gstatBridge.send({ type: 'received', text: m.text });\n"
                + "  } });\n"
                + "  console.log('bulletins page loaded');\n"
                + "  gstatBridge.send({ type: 'loaded' });\n"
                + "}\n"
                + "start();\n"
                + "</script>\n"
                + "</body></html>\n";
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void makeKeyStore(File file) throws Exception {
        Files.deleteIfExists(file.toPath());
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        WelcomeServer server = new WelcomeServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving ads, bulletins and the splash image on " + server.getUrl());
    }
}
