/*
 * Extends ConnectionSettings with a name that serves as its jts.ini profile name and its string
 * form, and it always reports itself as private WAN. Instances are made only in this package,
 * since the constructor is package-private.
 */
package obtator.jclient.login;

import obtator.jconnection.ConnectionSettings;

/**
 * A login server reached over the customer's private WAN line, listed by name.
 */
public class PrivateWanServer extends ConnectionSettings {

  private final String name;

  PrivateWanServer(String name, String host, int port) {
    super(host, port);
    this.name = name;
  }

  @Override
  public boolean isPrivateWan() {
    return true;
  }

  /** The server is kept in jts.ini ([Communication] Profile) by its name. */
  @Override
  public String getProfileName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
