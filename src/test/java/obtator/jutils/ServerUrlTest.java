/*
 * Tests ServerUrl without any outside network. The first test starts a local HttpServer that
 * serves a fixed body and opens it through the link's single endpoint. The others check that a
 * link on PRIMARY_HOST gains a second endpoint, that bad text fails only when opened, and how the
 * static scheme helpers treat sample strings. Each test builds its own objects and shares no
 * state.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class ServerUrlTest {

  @Test
  void opensTheLinkThroughItsEndpoint() throws Exception {
    // Port 0 lets the system pick a free port, which the link reads back from getAddress, so runs
    // never clash over a fixed port.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/file.txt", exchange -> {
      byte[] body = "content".getBytes(StandardCharsets.UTF_8);
      // The declared length is the exact byte count of the body, so the reader gets "content" and
      // then end of stream; close ends the exchange.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try {
      String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.txt";
      ServerUrl url = new ServerUrl(link, UrlCreator.CheckHbSitesToken.CHECK_HB_SITES);
      assertEquals(1, url.getEndpointCount());
      assertEquals("/file.txt", url.getPath2());
      // The 5 passed here does not become the connect timeout, because the connection reports
      // 10000 ms.
      HttpURLConnection connection = url.openEndpointConnection(5);
      try (InputStream in = connection.getInputStream()) {
        assertEquals("content", new String(in.readAllBytes(), StandardCharsets.UTF_8));
      }
      assertEquals(10000, connection.getConnectTimeout());
    } finally {
      // Stopping in finally frees the port even when an assertion above fails.
      server.stop(0);
    }
  }

  @Test
  void primaryDownloadHostGetsItsHotBackup() {
    String link = "https://" + ServerUrl.PRIMARY_HOST + "/jars/a.jar";
    // With the CHECK_HB_SITES token, the second endpoint keeps the path and swaps only the host to
    // SECONDARY_HOST. The one-argument constructor keeps a single endpoint.
    ServerUrl url = new ServerUrl(link, UrlCreator.CheckHbSitesToken.CHECK_HB_SITES);

    assertEquals(2, url.getEndpointCount());
    assertEquals("https://" + ServerUrl.SECONDARY_HOST + "/jars/a.jar", url.getEndpoint(1).getUrl());
    assertEquals(1, new ServerUrl(link).getEndpointCount());
  }

  @Test
  void malformedLinkFailsOnlyWhenOpened() {
    // Construction does not validate: the path is null and toString gives back the raw text, and
    // only openConnection throws MalformedURLException.
    ServerUrl url = new ServerUrl("no link");

    assertNull(url.getPath2());
    assertEquals("no link", url.toString());
    assertThrows(MalformedURLException.class, url::openConnection);
    assertEquals("empty URL", new ServerUrl("").toString());
  }

  @Test
  void schemes() {
    assertTrue(ServerUrl.isSupportedUrl("http://a"));
    assertFalse(ServerUrl.isSupportedUrl("ftp://a"));
    // A blank string is not https, and toHttps rewrites only http, leaving an ftp link as it was.
    assertFalse(ServerUrl.isHttpsUrl(" "));
    assertEquals("https://a/b", ServerUrl.toHttps("http://a/b"));
    assertEquals("ftp://a", ServerUrl.toHttps("ftp://a"));
  }
}
