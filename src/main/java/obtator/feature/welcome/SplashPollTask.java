/*
 * Timer task that counts ticks and, on each run, queues a RefreshRunnable through
 * AppSettings.runLater, unless it has been stopped outside demo mode. Its starting count depends
 * on the owner being immediate and on quiet mode, and other code reads the count through getTicks.
 */
package obtator.feature.welcome;

import java.util.TimerTask;

import obtator.jutils.AppSettings;

final class SplashPollTask extends TimerTask {
    private volatile int ticks;
    private boolean stopped;
    final SplashScreen owner;

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    private SplashPollTask(SplashScreen splashScreen) {
        boolean quiet = WelcomeScreen.isQuiet();
        owner = splashScreen;
        int ticks = (SplashScreen.isImmediate(owner) ? 1 : 0);

        // Quiet mode swaps the start value, so an immediate owner starts at 0 and any other owner
        // starts at 2.
        if (quiet)
            ticks = (ticks != 0) ? 0 : 2;

        this.ticks = ticks;
    }

    @Override
    public void run() {
        // Demo mode keeps the task ticking even after setStopped(true).
        if (WelcomeScreen.isDemo() || (!stopped)) {
            ++ticks;
            AppSettings.runLater(new RefreshRunnable(this));
        }
    }

    SplashPollTask(SplashScreen splashScreen, SplashPollAccess access) {
        this(splashScreen);
    }

    static int getTicks(SplashPollTask task) {
        return task.ticks;
    }
}
