/*
 * Answers questions about the active channel, reading the update service's preferred channel again
 * on every call.
 */
package obtator.autoupdate;

/**
 * The update channel the launcher follows.
 */
public class UpdateChannel {

  /** The standard channel installs the lite edition. */
  public static boolean isPro() {
    return false;
  }

  public static boolean isBeta() {
    return AutoUpdateState.getInstance().getPreferredChannel() == PreferredChannel.BETA;
  }

  public static boolean isNightly() {
    return AutoUpdateState.getInstance().getPreferredChannel() == PreferredChannel.NIGHTLY;
  }
}
