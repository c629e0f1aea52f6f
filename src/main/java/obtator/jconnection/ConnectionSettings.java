package obtator.jconnection;

import obtator.trader.common.url.WebRegionMgr;

/**
 * A server endpoint: host and port, and whether it is known to support SSL.
 */
public class ConnectionSettings {

  private final String host;
  private int port;
  private Boolean sslStatus;

  public ConnectionSettings(String host, int port) {
    this.host = host;
    this.port = port;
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

  public void setPort(int port) {
    this.port = port;
  }

  /** A port of 0 or less is looked up when connecting. */
  public boolean isAutoPort() {
    return port <= 0;
  }

  /** Null while unknown. */
  public Boolean getSslStatus() {
    return sslStatus;
  }

  public void setSslStatus(Boolean sslStatus) {
    this.sslStatus = sslStatus;
  }

  /** The host a cookbook mode resolves to; none is known for a plain endpoint. */
  public String getCookbookHost(WebRegionMgr.CookbookMode mode) {
    return null;
  }

  public ConnectionSettings copy() {
    ConnectionSettings copy = new ConnectionSettings(host, port);
    copy.sslStatus = sslStatus;
    return copy;
  }
}
