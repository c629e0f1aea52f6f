/*
 * A checked exception for failures in the crypt package, which also holds a static int array that
 * other classes read and replace as shared state.
 */
package jutils.crypt;

public class CryptException extends Exception {

  static {
    if (CryptException.getState() != null) {
      CryptException.setState(new int[5]);
    }
  }

  public CryptException(String s) {
    super(s);
  }

  public CryptException(String s, Throwable t) {
    super(s, t);
  }

  public CryptException(Throwable t) {
    super(t);
  }

  private static int[] state;
  public static void setState(final int[] state) {
    CryptException.state = state;
  }

  public static int[] getState() {
    return state;
  }

}
