/*
 * One eagerly built instance is shared through getInstance; its setting is a constant, so the
 * answer never depends on state.
 */
package obtator.iserver;

/**
 * Settings of the hosting server process. The launcher runs on its own and keeps the defaults.
 */
public class IServerSettings {

  private static final IServerSettings INSTANCE = new IServerSettings();

  public static IServerSettings getInstance() {
    return INSTANCE;
  }

  /** The launcher logs certificate exceptions by their own name. */
  public boolean maskCertificateErrors() {
    return false;
  }
}
