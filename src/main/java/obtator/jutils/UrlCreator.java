/*
 * Turns a download link into an ordered list of connection settings. When the link points at the
 * primary host and the token allows it, a second endpoint on the secondary host is added. The
 * constant the caller picks decides whether that backup is added; hbTokenForCloudEndpoints hands
 * back the same constant unchanged.
 */
package obtator.jutils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import obtator.jconnection.ConnectionSettings;

/**
 * Builds the endpoints a download link can be fetched from.
 */
public class UrlCreator {

  /**
   * Whether a link on the primary download host also gets the secondary host as a hot backup.
   */
  public enum CheckHbSitesToken {
    DO_NOT_CHECK_HB_SITES,
    CHECK_HB_SITES,
    CLOUD_FALLBACK_TO_REGION;

    /** The token to build the endpoints of the link with. */
    public CheckHbSitesToken hbTokenForCloudEndpoints(String link) {
      return this;
    }

    /**
     * The link's own endpoint first, then its hot backup if it has one. A link that does not
     * parse still gets its endpoint, which fails when it is opened.
     */
    public List<ConnectionSettings> makeHbList(String link) {
      List<ConnectionSettings> endpoints = new ArrayList<>();
      URL url;
      try {
        url = new URL(link);
      } catch (MalformedURLException e) {
        endpoints.add(new ConnectionSettings(null, -1, link));
        return endpoints;
      }
      endpoints.add(new ConnectionSettings(url.getHost(), url.getPort(), link));
      // Any token except DO_NOT_CHECK_HB_SITES adds the backup, so CHECK_HB_SITES and
      // CLOUD_FALLBACK_TO_REGION act the same here. The host match ignores case.
      if (this != DO_NOT_CHECK_HB_SITES && ServerUrl.PRIMARY_HOST.equalsIgnoreCase(url.getHost())) {
        try {
          // Protocol, port, and path with query are kept, so only the host differs from the first
          // endpoint; an absent port stays -1.
          URL backup = new URL(url.getProtocol(), ServerUrl.SECONDARY_HOST, url.getPort(), url.getFile());
          endpoints.add(new ConnectionSettings(backup.getHost(), backup.getPort(), backup.toExternalForm()));
        } catch (MalformedURLException e) {
          Flags.logError("No hot backup for " + link, e);
        }
      }
      return endpoints;
    }
  }
}
