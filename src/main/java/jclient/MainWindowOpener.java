package jclient;

import obtator.feature.welcome.SplashScreen;
import obtator.jclient.LoginFrameBase;
import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginParams;
import obtator.jclient.login.UserCredentials;
import obtator.jtscomponents.plaf.WindowStyle;
import obtator.jtscomponents.plaf.modern.LauncherModernStyler;
import obtator.jutils.AppSettings;

final class MainWindowOpener implements Runnable {
    final LoginParams credentials;
    final UserCredentials session;
    final boolean sslRequired;

    MainWindowOpener(
        LoginParams params,
        UserCredentials creds,
        boolean needSsl)
    {
        credentials = params;
        session = creds;
        sslRequired = needSsl;
    }

    @Override
    public void run() {
        // The private splash image comes in while the user logs in, so the progress window has it.
        SplashScreen.downloadInBackground();
        // The window's live/paper switch and buttons are styled by the modern styler.
        LoginFrameBase.setModernUi(new LauncherModernStyler());
        LoginWindow loginWindow = new LoginWindow(
            credentials.getOptions(), 
            session);
        // Read before the window is shown.
        boolean loggedIn = ClientEnvironment.isNotInitialized();
        loginWindow.setPaletteTarget( new WindowStyle());
        loginWindow.open( sslRequired);

        if( AppSettings.getContext() != null) {
            // Restores initialized to the value it had before open, undoing any change made
            // meanwhile. This happens only when a context exists.
            ClientEnvironment.setInitialized(!loggedIn);
        }
    }
}
