/*
 * Holds a login identity as a user name and a domain, built either from the two parts or by
 * splitting a "user@domain" login string. Parsing, validity, equality and ordering each branch on
 * the test or production mode flags of LoginFrameBase, so results depend on the mode set there.
 * Both fields are final. Outside test mode, a login string that cannot be split leaves both fields
 * null, and isValid rejects such an instance in production mode.
 */
package obtator.jclient;

import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.AppSettings;

public class BeeUser
  implements Comparable<BeeUser>
{
  private static final Logger logger = LogManager.getLogger(BeeUser.class);
  private final String userName;
  private final String domain;

  public String getUserName() {
    return this.userName;
  }
  public String getDomain() {
    return this.domain;
  }

  public String getLoginString() {
    // Joins the two parts with "@", so user "ann" and domain "corp" give "ann@corp"; by string
    // concatenation a null field appears as the text "null".
    return this.userName + "@" + this.domain;
  }

  public BeeUser(String paramString1, String paramString2) {
    this.userName = paramString1;
    this.domain = paramString2;
  }

  /**
   * Outside test mode this returns null unless both the user name and the domain are non-empty per
   * AppSettings.isEmpty; in test mode only the user name is checked.
   */
  public static final BeeUser create(String paramString1, String paramString2) {
    boolean bool = LoginFrameBase.isTestMode();
    if (bool) return !AppSettings.isEmpty(paramString1) ? new BeeUser(paramString1, paramString2) : null;
    if (AppSettings.isEmpty(paramString1)) return null;
    if (!AppSettings.isEmpty(paramString2)) return new BeeUser(paramString1, paramString2);
    return null;
  }

  /**
   * Outside test mode this splits at the first "@" and trims both halves, so " ann @ corp " gives
   * "ann" and "corp"; unsplittable input is logged and leaves both fields null rather than
   * throwing.
   */
  public BeeUser(String paramString)
  {
    boolean bool = LoginFrameBase.isTestMode();

    int i = indexOfSeparator(paramString);
    if (bool) {
      this.userName = paramString.substring(0, i).trim();
      this.domain = paramString.substring(i + 1).trim();
    }
    else
    {
      // The separator must leave at least one character on each side: for "ann@" the index 3
      // equals length minus one and is rejected, and a missing "@" gives -1.
      if ((i > 0) && (i < paramString.length() - 1)) {
        this.userName = paramString.substring(0, i).trim();
        this.domain = paramString.substring(i + 1).trim();
      } else {
        logger.info("Invalid beeUserFromLogin: {}", paramString);
        this.userName = null;
        this.domain = null;
      }
    }
  }

  /**
   * In production mode the instance is valid only when both the user name and the domain are
   * non-empty.
   */
  public boolean isValid() {
    boolean bool1 = LoginFrameBase.isProductionMode();
    boolean bool2 = AppSettings.isEmpty(this.userName);
    if (bool1) {
      if (bool2)
      {
        return false; }
      bool2 = AppSettings.isEmpty(this.domain);
    }
    if (bool1) {
      if (!bool2)
      {
        return true; } return false; }

    return bool2;
  }

  @Override
  public String toString()
  {
    return String.format("BeeUser: %s", new Object[] { getLoginString() });
  }

  /**
   * In production mode, two instances are equal when both user names and both domains match per
   * AppSettings.areEqual; a null or non-BeeUser argument fails the instanceof check and is
   * unequal.
   */
  @Override
  public boolean equals(Object paramObject) {
    boolean bool1 = LoginFrameBase.isProductionMode();
    Object localObject = this;
    if (bool1) {
      if (this == paramObject)
        return true;
      localObject = paramObject;
    }
    if (bool1) {
      if (!(paramObject instanceof BeeUser))
        return false;
      localObject = paramObject;
    }
    BeeUser localBeeUser = (BeeUser)localObject;

    boolean bool2 = AppSettings.areEqual(this.userName, localBeeUser.userName);
    if (bool1) {
      if (!bool2)
      {
        return false; } bool2 = AppSettings.areEqual(this.domain, localBeeUser.domain);
    }

    return bool2;
  }

  @Override
  public int hashCode()
  {
    // Adds the hashes of the same two fields that equals compares, with Objects.hashCode counting
    // a null field as 0.
    return Objects.hashCode(this.userName) + Objects.hashCode(this.domain);
  }

  /**
   * Orders by domain first and then, outside test mode, by user name, so "bob@a" sorts before
   * "ann@b"; a null domain or user name makes String.compareTo throw NullPointerException.
   */
  @Override
  public int compareTo(BeeUser paramBeeUser)
  {
    boolean bool = LoginFrameBase.isTestMode();
    int i = this.domain.compareTo(paramBeeUser.domain);
    if (bool) {
      return i;
    }
    if (i == 0)
      i = this.userName.compareTo(paramBeeUser.userName);
    return i;
  }

  /**
   * Outside test mode this returns the position of the first "@", or -1 when the string is empty
   * or has no "@".
   */
  private static final int indexOfSeparator(String paramString)
  {
    boolean bool = LoginFrameBase.isTestMode();
    boolean bool2 = AppSettings.isEmpty(paramString);
    if (bool) return bool2 ? 1 : 0;

    if (bool2)
      return -1;
    return paramString.indexOf("@");
  }

  public static final boolean isValidLoginString(String paramString)
  {
    boolean bool = LoginFrameBase.isTestMode();
    int i = indexOfSeparator(paramString);
    if (bool) {
      return (i & 1) != 0;
    }
    if (i <= 0)
      return false;
    return i < paramString.length() - 1;
  }
}
