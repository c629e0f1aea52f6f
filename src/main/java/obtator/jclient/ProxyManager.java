/*
 * One shared instance holds the last detected proxy host and port. detect overwrites them from the
 * system's proxy choice, and getHost and getPort read them. setProxy, checked by isValid, writes
 * or clears the JVM-wide proxy properties for http and https. Nothing here keeps what the user
 * typed; callers pass it to setProxy.
 */
package obtator.jclient;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The HTTP proxy the program uses: the one the user typed, or the one the system names.
 */
class ProxyManager {
   private static final Logger LOG = LogManager.getLogger(ProxyManager.class);
   private static final ProxyManager INSTANCE = new ProxyManager();

   private String host;
   private int port;

   static ProxyManager getInstance() {
      return INSTANCE;
   }

   /** Asks the system for the proxy of web connections; none found leaves an empty host. */
   void detect() {
      // Cleared first, so a detection that finds nothing leaves host null and port 0 rather than
      // the previous result.
      this.host = null;
      this.port = 0;
      // Asks the JDK's default proxy selector to consult the operating system's proxy settings.
      System.setProperty("java.net.useSystemProxies", "true");
      // The URI stands for an ordinary web request.
      List<Proxy> proxies = ProxySelector.getDefault().select(URI.create("http://www.example.com/"));
      for (Proxy proxy : proxies) {
         // DIRECT and SOCKS entries are skipped; the first HTTP proxy with a socket address wins.
         if (proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
            InetSocketAddress address = (InetSocketAddress) proxy.address();
            this.host = address.getHostString();
            this.port = address.getPort();
            return;
         }
      }
   }

   String getHost() {
      return this.host;
   }

   int getPort() {
      return this.port;
   }

   boolean isValid(String host, int port) {
      // Example: ("proxy", 8080) is valid; ("  ", 8080), (null, 80), ("proxy", 0) and ("proxy",
      // 65536) are not.
      return host != null && !host.trim().isEmpty() && port > 0 && port < 65536;
   }

   /** Sends the program's web connections through the proxy; an empty host means none. */
   void setProxy(String host, int port) {
      String[] schemes = {"http", "https"};
      for (String scheme : schemes) {
         // An invalid pair clears both properties for the scheme, so a blank host turns off a
         // proxy set earlier.
         if (isValid(host, port)) {
            System.setProperty(scheme + ".proxyHost", host);
            System.setProperty(scheme + ".proxyPort", Integer.toString(port));
         } else {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
         }
      }
   }

   void log(String message) {
      LOG.info(message);
   }
}
