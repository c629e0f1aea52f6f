package obtator.jconnection;

import java.awt.Window;

import jclient.NeedSslDialog;

class NeedSslDialogTask implements Runnable {
    final LogonController controller;
    final Window window;
    final Boolean autoRetry;

    NeedSslDialogTask(LogonController controller, Window window, Boolean auto) {
        this.controller = controller;
        this.window = window;
        this.autoRetry = auto;
    }

    @Override
    public void run() {
        // autoRetry is passed as it was read from the endpoint before the disconnect. The dialog's
        // handler reconnects the session with SSL, or exits the application.
        NeedSslDialog.displayForApi(window, autoRetry, controller.getActiveSession(), null);
    }
}
