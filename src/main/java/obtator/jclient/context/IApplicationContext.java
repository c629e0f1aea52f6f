package obtator.jclient.context;

/**
 * What the running application is.
 */
public interface IApplicationContext {

  enum Mode {
    STANDARD,
    IBIS
  }

  boolean isQaEnabled();
}
