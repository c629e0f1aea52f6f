/*
 * A connection provider whose connection the caller can also enable or disable.
 */
package obtator.jclient;

public abstract interface ConnectionSwitch extends ConnectionProvider
{
  public abstract void setConnectionEnabled(boolean paramBoolean);
}
