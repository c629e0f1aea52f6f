package obtator.jclient.login;

import java.io.File;

import obtator.jsetting.SettingsHolder;
import obtator.trader.common.url.RegionManager;

/**
 * Reads the launcher's arguments: {@code <settings directory> [user [host]]}.
 */
public class LoginConfig {

  private static volatile boolean ready;

  /**
   * Makes the first argument the settings directory (created if missing) and reads the login
   * settings from it.
   */
  public static LoginParams parse(String[] args) {
    if (args.length > 0) {
      File dir = new File(args[0]);
      dir.mkdirs();
      SettingsHolder.setDir(dir.getAbsolutePath());
    }
    String user = args.length > 1 ? args[1] : null;
    String host = args.length > 2 ? args[2] : null;
    LoginSettings settings = new StandaloneLoginSettings();
    LoginSupport.getInstance().setSettings(settings);
    SettingsHolder.setLoginContext(settings);
    // The region follows jts.ini, else the login server's host.
    RegionManager.getInstance().resolveRegion(settings, null);
    return new LoginParams(user, host, settings);
  }

  /** True once the jars are in place and a login may start. */
  public static boolean isReady() {
    return ready;
  }

  public static void setReady(boolean value) {
    ready = value;
  }
}
