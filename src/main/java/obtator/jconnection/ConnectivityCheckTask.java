/*
 * Runs on a Timer as a repeated probe: each run opens and closes a plain TCP socket to the login
 * thread's endpoint, waiting at most five seconds. A failure logs and keeps the welcome screen in
 * its connecting state. The first success clears that state, cancels the unreachable timer held by
 * LoginThread and clears the reference, so no further runs follow.
 */
package obtator.jconnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import obtator.feature.welcome.WelcomeScreen;
import obtator.jutils.Flags;

/**
 * While the login server cannot be reached, tries it now and then and has the progress window say
 * the network is lost; once it answers the checks stop.
 */
class ConnectivityCheckTask extends TimerTask {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    final LoginThread thread;

    ConnectivityCheckTask(LoginThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        ConnectionSettings endpoint = LoginThread.getConnection(this.thread).getEndpoint();
        // try-with-resources closes the probe socket on both outcomes; no data is sent, and SSL is
        // never used even for an SSL endpoint.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(endpoint.getHostName(), endpoint.getPort()), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            Flags.log("Login server still unreachable: " + endpoint);
            WelcomeScreen.setConnecting(true);
            return;
        }
        Flags.log("Login server reachable again: " + endpoint);
        WelcomeScreen.setConnecting(false);
        Timer timer = LoginThread.getUnreachableTimer(this.thread);
        if (timer != null) {
            timer.cancel();
            LoginThread.setUnreachableTimer(this.thread, null);
        }
    }
}
