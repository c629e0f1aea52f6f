/*
 * The connection settings that can be edited in the application, with the keys and values to store
 * for them and a way to take in later changes.
 */
package obtator.jclient;

import java.util.Map;

/**
 * Connection settings edited in the application, written to the Communication section once
 * modified.
 */
public interface ConnectionConfig {

  /**
   * Whether the settings are in use.
   */
  boolean isEnabled();

  /**
   * Whether the settings are complete enough to be used.
   */
  boolean isReady();

  /**
   * Whether the values changed and need to be stored.
   */
  boolean isModified();

  /** The keys and values to store. */
  Map<String, String> getValues();

  /** Takes in the settings changed since. */
  void refresh();
}
