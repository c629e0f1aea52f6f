/*
 * Declares the application modes, along with the queries for the QA flag and the connection
 * configuration.
 */
package obtator.jclient.context;

import obtator.jclient.ConnectionConfig;

/**
 * What the running application is.
 */
public interface IApplicationContext {

  enum Mode {
    STANDARD,
    IBIS
  }

  boolean isQaEnabled();

  ConnectionConfig getConnectionConfig();
}
