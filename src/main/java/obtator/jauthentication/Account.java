package obtator.jauthentication;

import java.util.Objects;

/**
 * A second-factor token kept for a user, in the text form it is stored in.
 */
public class Account {

  public static final Account EMPTY = new Account("");

  private final String token;

  private Account(String token) {
    this.token = token;
  }

  public static Account parse(String text) {
    return new Account(text.trim());
  }

  public String encode() {
    return token;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Account && Objects.equals(token, ((Account) o).token);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(token);
  }

  @Override
  public String toString() {
    return token;
  }
}
