/*
 * Runnable that Launcher passes to AppSettings.runAndWait: it sets the UI scale and look and feel,
 * then runs the auto-updater only when the initialized flag is set and the installer is updatable,
 * reporting a refused update through the shared flag.
 */
package jclient;

import java.util.concurrent.atomic.AtomicBoolean;

import obtator.UiScale;
import obtator.autoupdate.AutoUpdater;
import obtator.autoupdate.InstalledLaunchersRunningException;
import obtator.autoupdate.InstallerType;

final class AutoUpdateTask implements Runnable {
  final String[] args;
  final AtomicBoolean autoUpdateFailed;

  AutoUpdateTask(String[] args, AtomicBoolean autoUpdateFailed) {
    this.args = args;
    this.autoUpdateFailed = autoUpdateFailed;
  }

  @Override
  public void run() {
    boolean loggedIn = ClientEnvironment.isInitialized();
    UiScale.init(args);
    Launcher.initLookAndFeel();
    if (!loggedIn) return;
    if (!InstallerType.getInstance().isInstall4jUpdatable()) return;

    try {
      AutoUpdater.update();

    } catch (InstalledLaunchersRunningException e) {
      Launcher.getLogger().error("Auto-update was not performed (other launchers were detected).");
      // Launcher reads this flag afterwards and verifies the existing jars instead of downloading.
      autoUpdateFailed.set(true);
    } 
  }
}
