package jclient;

/**
 * ordinal() and values() follow declaration order: FIX, then API.
 */
public enum NeedSslDialog$ConnectionType {
  FIX,
  API
}
