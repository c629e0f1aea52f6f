package obtator.iserver;

import obtator.trader.common.url.RegionManager;

/**
 * What a hosting server shares with the client code running in it.
 */
public interface ServerBridge {

  /** True when the client runs inside a server and uses its settings. */
  boolean isBridgeActive();

  /** The server's region and URL settings. */
  RegionManager getUrlConfig();
}
