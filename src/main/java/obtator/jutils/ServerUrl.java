/*
 * Wraps a link string and the endpoint list that a CheckHbSitesToken builds from it, and opens
 * HTTP connections to one of those endpoints. Each endpoint URL is first passed through the
 * connection guard's adjustURL, then checked by checkCanConnectURL, and only then opened with this
 * object's timeouts. The link itself is parsed to a URL lazily and cached for getPath2 and
 * toString. Static helpers test for, and rewrite, the http and https prefixes.
 */
package obtator.jutils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jconnection.ConnectionSettings;
import obtator.jsetting.SettingsHolder;
import obtator.trader.common.tag.LocalizedText;

public class ServerUrl {
   private static final Logger LOG = LogManager.getLogger(ServerUrl.class);
   public static final int DEFAULT_TIMEOUT_MS = 10000;
   public static final int RETRY_LIMIT = 2;
   public static final String HTTP_PREFIX = "http://";
   public static final String HTTPS_PREFIX = "https://";
   public static final String PRIMARY_HOST = "download2.vendor.example";
   public static final String SECONDARY_HOST = "download.vendor-cn.example";
   private final String link;
   private int readTimeout;
   private int connectTimeout;
   /**
    * Stays null until resolveUrl succeeds; toString prefers it over the raw link once it is set.
    */
   private URL cachedUrl;
   /**
    * Fixed at construction; index 0 serves openConnection and any out-of-range index.
    */
   private final List<ConnectionSettings> endpoints;

   public String getLink() {
      return this.link;
   }

   public int getEndpointCount() {
      return this.endpoints.size();
   }

   public ConnectionSettings getEndpoint(int index) {
      return this.endpoints.get(index);
   }

   public void setReadTimeout(int timeout) {
      this.readTimeout = timeout;
   }

   /**
    * Defaults are 10000 ms read and connect timeouts and no site check; a connect timeout equal to
    * DEFAULT_TIMEOUT_MS later follows the read timeout.
    */
   public ServerUrl(String link) {
      this(link, 10000, UrlCreator.CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);
   }

   public ServerUrl(String link, UrlCreator.CheckHbSitesToken token) {
      this(link, 10000, token);
   }

   public ServerUrl(String link, int readTimeout, UrlCreator.CheckHbSitesToken token) {
      this(link, readTimeout, 10000, token);
   }

   public ServerUrl(String link, int readTimeout, int connectTimeout, UrlCreator.CheckHbSitesToken token) {
      this.link = link;
      this.readTimeout = readTimeout;
      this.connectTimeout = connectTimeout;
      // The endpoint list comes wholly from the token's hbTokenForCloudEndpoints result for this
      // link.
      this.endpoints = token.hbTokenForCloudEndpoints(link).makeHbList(link);
      boolean verbose = Flags.isDebugEnabled();
      // Logs only with debug enabled and when more than one endpoint was generated.
      if (verbose && this.endpoints.size() > 1) {
         StringBuilder builder = new StringBuilder("For link '");
         builder.append(this.link);
         builder.append("' generated Hot Backup PGL with size=");
         builder.append(this.endpoints.size());
         LOG.info(builder.toString());
      }
   }

   /**
    * A malformed link throws on every call, because the cache is only filled on success.
    */
   private URL resolveUrl() throws MalformedURLException {
      if (this.cachedUrl == null) {
         this.cachedUrl = new URL(this.link);
      }

      return this.cachedUrl;
   }

   public HttpURLConnection openConnection() throws MalformedURLException, IOException {
      return this.openEndpointConnection(0);
   }

   public HttpURLConnection openEndpointConnection(int index) throws MalformedURLException, IOException {
      // Falls back to endpoint 0 for, e.g., index -1 or index == size; with an empty list, get(0)
      // throws IndexOutOfBoundsException.
      ConnectionSettings endpoint = index >= 0 && index < this.endpoints.size() ? this.endpoints.get(index) : this.endpoints.get(0);
      URL url = endpointUrl(endpoint);
      // The guard checks the adjusted URL; a non-null refusal becomes an IOException carrying its
      // text, and no connection is opened.
      LocalizedText refusal = SettingsHolder.getInstance().getConnectionGuard().checkCanConnectURL(url.toExternalForm());
      if (refusal != null) {
         throw new IOException(refusal.getText());
      } else {
         // The cast holds for http and https URLs, whose openConnection returns an
         // HttpURLConnection.
         HttpURLConnection connection = (HttpURLConnection)url.openConnection();
         // Reads the current field, so setReadTimeout after construction affects later
         // connections.
         connection.setReadTimeout(this.readTimeout);
         // An unchanged default connect timeout follows the read timeout.
         connection.setConnectTimeout(this.connectTimeout == DEFAULT_TIMEOUT_MS ? this.readTimeout : this.connectTimeout);
         return connection;
      }
   }

   /**
    * Gives the path of the link itself, not of an endpoint; returns null after logging if the link
    * is malformed.
    */
   public String getPath2() {
      String path = null;

      try {
         path = this.resolveUrl().getPath();
      } catch (MalformedURLException error) {
         LOG.catching(error);
      }

      return path;
   }

   /**
    * Returns null for a null endpoint; otherwise parses endpoint.getUrl() and returns the guard's
    * adjusted URL.
    */
   public static URL endpointUrl(ConnectionSettings endpoint) throws MalformedURLException {
      if (endpoint == null) {
         return null;
      } else {
         SettingsHolder settings = SettingsHolder.getInstance();
         URL url = settings.getConnectionGuard().adjustURL(new URL(endpoint.getUrl()));
         return url;
      }
   }

   @Override
   public String toString() {
      if (this.cachedUrl != null) {
         return this.cachedUrl.toString();
      } else {
         String value = this.link;
         // Falls back to the text "empty URL" when Flags.isEmpty reports the link empty.
         return !Flags.isEmpty(value) ? this.link : "empty URL";
      }
   }

   public static boolean isSupportedUrl(String url) {
      return isHttpUrl(url) || isHttpsUrl(url);
   }

   public static boolean isHttpsUrl(String url) {
      return !AppSettings.hasText(url) ? false : url.startsWith("https://");
   }

   public static boolean isHttpUrl(String url) {
      return !AppSettings.hasText(url) ? false : url.startsWith("http://");
   }

   public static String toHttps(String url) {
      return isHttpUrl(url) ? "https://" + url.substring("http://".length()) : url;
   }

   static Logger getLog() {
      return LOG;
   }
}
