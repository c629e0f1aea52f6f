package obtator.jconnection;

import java.awt.Window;

import obtator.jclient.LoginFrameBase;
import obtator.jutils.Flags;

class ReconnectPromptCallback implements ReconnectPromptListener
{
    final Window window;
    final ReconnectPromptTask parentTask;

    ReconnectPromptCallback(ReconnectPromptTask reconnectPromptTask, Window w) {
        parentTask = reconnectPromptTask;
        window = w;
    }

    @Override public void onReconnect() {
        do {
            if (ConnectionSettings.isEnabled()) {
                // With settings enabled, a reconnect happens only when the window is a login
                // frame.
                if (!(window instanceof LoginFrameBase)) break;
            }

            LoginFrameBase lf = (LoginFrameBase) window;
            // Limits and login fields are cleared before doLogin, so the new attempt starts empty
            // (a demo login keeps its demo user: LoginForm.clear).
            lf.resetLimits();
            lf.getLoginFields().clear();
            lf.doLogin();
        }
        while(false);
    }

    @Override public void onClose() {
        Flags.log( "Demo user is not allocated: terminate current session" );
        parentTask.controller.showWindow( window );
    }
}
