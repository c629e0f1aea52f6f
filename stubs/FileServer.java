// Stand-in for the download servers (jars, locales.jar, any file): serves the files of one folder
// over HTTP on 127.0.0.1, with Content-Length and Last-Modified, for HEAD and GET, and answers 304
// to an If-Modified-Since that is not older than the file.
// Run: java stubs/FileServer.java <folder> <port>   (port 0 picks a free one)
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves one folder's files over loopback HTTP: the constructor binds and starts the server,
 * handle answers each request, and close stops it.
 */
public class FileServer implements AutoCloseable {
    private final HttpServer server;
    private final File folder;

    public FileServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The URL of the folder, ending in "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (!file.isFile() || !file.toPath().startsWith(folder.getCanonicalFile().toPath())
                    || !(head || "GET".equals(exchange.getRequestMethod()))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            // Whole seconds, as the RFC 1123 date holds no milliseconds: 1500 ms becomes 1000, so
            // echoing that date back gives 304.
            long modified = file.lastModified() / 1000 * 1000;
            exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(modified), ZoneOffset.UTC)));
            String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            if (since != null && ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() >= modified) {
                exchange.sendResponseHeaders(304, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Length", Long.toString(file.length()));
            exchange.sendResponseHeaders(200, head ? -1 : file.length());
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FileServer fileServer = new FileServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at " + fileServer.getUrl());
    }
}
