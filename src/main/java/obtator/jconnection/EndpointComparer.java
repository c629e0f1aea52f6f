/*
 * Compares an endpoint with the peer in the shared settings; select returns its argument
 * unchanged.
 */
package obtator.jconnection;

import obtator.jsetting.SettingsHolder;

public class EndpointComparer {

  /** True when the endpoint is the login server jts.ini names, whose reachability is checked. */
  public static boolean matches(ConnectionSettings endpoint) {
    ConnectionSettings peer = SettingsHolder.getInstance().getPeer();
    // With no peer stored, no endpoint matches.
    return peer != null && peer.equals(endpoint);
  }

  /** The endpoint that stands for the given one when stored settings are compared. */
  public static ConnectionSettings select(ConnectionSettings endpoint) {
    return endpoint;
  }
}
