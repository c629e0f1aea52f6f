/*
 * Gives access to a credentials form's login options and its user name; the user name can also be
 * changed.
 */
package obtator.jclient;

public abstract interface CredentialsSource
{
  public abstract boolean isAutoLogin();

  public abstract boolean isSavePassword();

  public abstract boolean isReadOnly();

  public abstract String getUsername();

  public abstract void setUsername(String paramString);
}
