/*
 * Builds the list once, when the class is first used, from the peer SettingsHolder has at that
 * moment; a later change of settings directory does not rebuild it. LoginSettings matches the
 * saved profile name against these entries.
 */
package obtator.jclient.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obtator.jconnection.ConnectionSettings;
import obtator.jsetting.SettingsHolder;
import obtator.trader.common.url.Region;

/**
 * The login servers a private WAN line reaches: the one jts.ini names ([Communication] Peer), then
 * the regions' gateways.
 */
public final class PrivateWanServers {

  public static final List<PrivateWanServer> SERVERS = Collections.unmodifiableList(createServers());

  private PrivateWanServers() {
  }

  private static List<PrivateWanServer> createServers() {
    List<PrivateWanServer> servers = new ArrayList<>();
    ConnectionSettings peer = SettingsHolder.getInstance().getPeer();
    if (peer != null && peer.isValid()) {
      // The peer entry is named by its key, which is the name a saved profile must equal to select
      // it.
      servers.add(new PrivateWanServer(peer.getKey(), peer.getHostName(), peer.getPort()));
    }
    // Only these four regions follow the peer, in this order, and each is named by its region
    // name.
    for (Region region : new Region[] {Region.DEFAULT, Region.EUROPE, Region.ASIA, Region.PACIFIC}) {
      servers.add(new PrivateWanServer(region.getName(), region.getHost(), region.getPort()));
    }
    return servers;
  }
}
