/*
 * Logs the progress of the locales jar download for one path, and with checkState 0 it can mask
 * certificate exception names in error messages.
 */
package obtator.feature.configure.language;

import obtator.jutils.DownloadListener;
import obtator.jutils.Flags;

final class LocalesJarDownloadListener extends DownloadListener {

    final String jarPath;

    LocalesJarDownloadListener(String jarPath) {
        this.jarPath = jarPath;
    }

    @Override
    protected void onFinished(int contentLength) {
        int state = LocaleManager.getCheckState();
        if (state == 0) {
            // With state 0, a zero content length is logged as already up to date rather than as a
            // finished download.
            if (contentLength == 0) {
                Flags.debug("LOCALE: " + jarPath + " already up-to-date");
                return;
            }
        }
        Flags.debug("LOCALE: finished downloading " + jarPath);
    }

    @Override
    protected void onError(String errorMessage) {
        int state = LocaleManager.getCheckState();
        if (state == 0) {
            if (obtator.iserver.IServerSettings.getInstance().maskCertificateErrors()) {
                errorMessage = errorMessage.replace("java.security.cert.CertificateException", "Certificate Error");
            }
            Flags.debug("LOCALE: error downloading " + jarPath + "; " + errorMessage);
        }
    }
}
