// Stand-in for the installer's update service (obtator.autoupdate.IAutoUpdateService): updates
// nothing. The system property stubs.otherLaunchers=true makes it report other running launchers;
// stubs.channel names the preferred channel (default STABLE) until one is set; stubs.pendingVersion=true
// makes it report a newer version installed that waits for a restart.
// Use: -Dobtator.autoupdate.serviceImpl=stubs.StubAutoUpdateService -Dinstaller.groupId=<any>
package stubs;

import obtator.autoupdate.IAutoUpdateService;
import obtator.autoupdate.PreferredChannel;

public class StubAutoUpdateService implements IAutoUpdateService {
    private PreferredChannel channel = PreferredChannel.valueOf(System.getProperty("stubs.channel", "STABLE"));

    @Override
    public void update() {
        System.out.println("StubAutoUpdateService: nothing to update.");
    }

    @Override
    public boolean areInstalledLaunchersRunning() {
        return Boolean.getBoolean("stubs.otherLaunchers");
    }

    @Override
    public PreferredChannel getPreferredChannel() {
        return channel;
    }

    @Override
    public void setPreferredChannel(PreferredChannel channel) {
        this.channel = channel;
    }

    @Override
    public boolean isRestartOnPendingVersion() {
        return Boolean.getBoolean("stubs.pendingVersion");
    }
}
