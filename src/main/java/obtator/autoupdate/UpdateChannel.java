package obtator.autoupdate;

/**
 * The update channel the launcher follows.
 */
public class UpdateChannel {

  /** The standard channel installs the lite edition. */
  public static boolean isPro() {
    return false;
  }
}
