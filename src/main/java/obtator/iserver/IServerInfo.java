/*
 * Exposes only getters, so holders read the server's details but cannot change them.
 */
package obtator.iserver;

/**
 * The hosting server that a connect request names: its version, its bypass value and its time.
 */
public interface IServerInfo {

  String getVersion();

  String getBypass();

  long getTimestamp();
}
