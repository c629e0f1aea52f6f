/*
 * Runs a download session's loop on its own named thread, logging any exception that ends the loop
 * instead of letting it escape.
 */
package obtator.download.util;

import obtator.jutils.NamedThread;

class DownloadThread
extends NamedThread {
    final DownloadSession downloader;

    DownloadThread(DownloadSession downloadSession, String name) {
        super(name);
        this.downloader = downloadSession;
    }

    @Override
    public void run() {
        try {
            DownloadSession.runDownloadLoop(this.downloader);
        }
        catch (Exception exception) {
            DownloadSession.getLogger().error("Download loop exited with exception.", exception);
        }
        finally {
            // Runs whether the loop returned or threw, so completion is always logged with the
            // thread's name.
            DownloadSession.getLogger().info("'{}' thread has finished downloading files.", this.getName());
        }
    }
}
