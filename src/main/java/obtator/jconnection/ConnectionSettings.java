/*
 * A value object for a host, a port, an optional SSL flag and an optional download url. equals and
 * hashCode use only host and port, so endpoints that differ only in SSL status or url are equal
 * and share a map key. getKey and toString give the same "host:port" text. Several getters return
 * fixed values for a plain endpoint.
 */
package obtator.jconnection;

import java.util.Objects;

import obtator.trader.common.url.WebRegionMgr;

/**
 * A server endpoint: host and port, and whether it is known to support SSL.
 */
public class ConnectionSettings {

  private final String host;
  private int port;
  /**
   * Three states: null while unknown, then TRUE or FALSE; isSsl treats null as FALSE.
   */
  private Boolean sslStatus;
  private String url;

  public ConnectionSettings(String host, int port) {
    this.host = host;
    this.port = port;
  }

  /** An endpoint of a download link. */
  public ConnectionSettings(String host, int port, String url) {
    this(host, port);
    this.url = url;
  }

  /** The link this endpoint serves; null for a server endpoint. */
  public String getUrl() {
    return url;
  }

  /** "host:port", the form endpoints are stored under in jts.ini. */
  public String getKey() {
    return host + ":" + port;
  }

  public String getHostName() {
    return host;
  }

  public String getServer() {
    return host;
  }

  public int getPort() {
    return port;
  }

  /** Endpoints on one host are told apart by their port. */
  public int getType() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  /** The local port the connection binds: 0, the system picks it. */
  public int getLocalPort() {
    return 0;
  }

  /** The connection profile the endpoint belongs to; a plain endpoint belongs to none. */
  public String getProfileName() {
    return null;
  }

  /** A private WAN server is reached over the customer's own line. */
  public boolean isPrivateWan() {
    return false;
  }

  /** A port of 0 or less is looked up when connecting. */
  public boolean isAutoPort() {
    // Example: a port of 0 or -1 counts as auto, and isValid rejects it, so an auto endpoint is
    // not valid until setPort gives it a real port.
    return port <= 0;
  }

  /** Null while unknown. */
  public Boolean getSslStatus() {
    return sslStatus;
  }

  public void setSslStatus(Boolean sslStatus) {
    this.sslStatus = sslStatus;
  }

  /** True when the connection to this endpoint is made with SSL (the "Use SSL" setting). */
  public boolean isSsl() {
    return Boolean.TRUE.equals(sslStatus);
  }

  /** The host a cookbook mode resolves to; none is known for a plain endpoint. */
  public String getCookbookHost(WebRegionMgr.CookbookMode mode) {
    return null;
  }

  public ConnectionSettings copy() {
    // The url is not copied, so a copy of a download endpoint returns null from getUrl.
    ConnectionSettings copy = new ConnectionSettings(host, port);
    copy.sslStatus = sslStatus;
    return copy;
  }

  /** True when there is a host name and a port to connect to. */
  public boolean isValid() {
    // A host of only blanks fails after trim, as does a null host or a port of 0.
    return host != null && !host.trim().isEmpty() && port > 0;
  }

  /** Guard of the normal path: always true. */
  public static boolean isEnabled() {
    return true;
  }

  /** Guard of the normal path: always false. */
  public static boolean isDisabled() {
    return false;
  }

  /** Guard of the normal path: always true. */
  public static boolean primaryFlag() {
    return true;
  }

  /** Guard of the normal path: always false. */
  public static boolean secondaryFlag() {
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ConnectionSettings)) {
      return false;
    }
    ConnectionSettings other = (ConnectionSettings) o;
    // Hosts are compared as given, case included, so "A" and "a" differ unless both went through
    // ConnectionHandler.normalize.
    return port == other.port && Objects.equals(host, other.host);
  }

  @Override
  public int hashCode() {
    return Objects.hash(host, Integer.valueOf(port));
  }

  @Override
  public String toString() {
    return getKey();
  }
}
