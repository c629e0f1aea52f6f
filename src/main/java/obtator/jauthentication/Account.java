/*
 * Value type for an account offered at login, equal and hashed by name alone. parse and encode
 * convert to and from the saved text form, and the nested Features decides whether SDSA is
 * offered.
 */
package obtator.jauthentication;

import java.util.Objects;

/**
 * An account the user may log in to, as the server offers it with AUTH_START. The last one used
 * is kept for each user in the text form of its name; accounts are equal by name.
 */
public class Account {

  public static final Account EMPTY = new Account(0, 0, "", null);
  public static final Account PERM_TOKEN = new Account(1, 1, "PERM_TOKEN", null);
  public static final Account PERM_TOKEN_BY_NAME = new Account(1, 1, "PERM_TOKEN_BY_NAME", null);

  /** Which second-factor features this client offers. */
  static final Features features = new Features();

  private final int type;
  private final int subType;
  private final String name;
  private final String description;

  public Account(int type, int subType, String name, String description) {
    this.type = type;
    this.subType = subType;
    this.name = name;
    this.description = description;
  }

  public static Account parse(String text) {
    // Trims the text and keeps only the name, so parse(encode(a)) equals a but has type 0, subtype
    // 0 and no description.
    return new Account(0, 0, text.trim(), null);
  }

  public String encode() {
    return name;
  }

  public int getType() {
    return type;
  }

  public int getSubType() {
    return subType;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  static boolean hasDescription(Account account) {
    return account != null && account.description != null && !account.description.isEmpty();
  }

  @Override
  public boolean equals(Object o) {
    // Type, subtype and description are ignored, so PERM_TOKEN equals any account named
    // PERM_TOKEN, whatever its type.
    return o instanceof Account && Objects.equals(name, ((Account) o).name);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(name);
  }

  @Override
  public String toString() {
    return name;
  }

  static class Features {
    /** SDSA (the code sent to the user's phone) needs a client id and protocol version 18. */
    boolean isSdsaEnabled(int version, int clientId) {
      // Example: version 17 with client id 5 gives false, and version 18 with client id 0 also
      // gives false.
      return clientId != 0 && version >= 18;
    }
  }
}
