/*
 * Offers one static entry point whose body is empty, so calls have no effect.
 */
package obtator.jutils;

/**
 * Holder that the obfuscated code calls on its side paths.
 */
public class ArgsUtil {

  public static void process(String[] values) {
  }
}
