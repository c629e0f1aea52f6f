package obtator.jutils;

/**
 * Thread naming helpers.
 */
public class NamedThread extends Thread {

  private static final String PREFIX = "JTS-";

  public NamedThread(Runnable target, String name) {
    super(target, name);
  }

  public NamedThread(String name) {
    super(name);
  }

  /** The thread name for a thread or timer of the given purpose. */
  public static String format(String name) {
    return PREFIX + name;
  }
}
