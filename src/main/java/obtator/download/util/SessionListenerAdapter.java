/*
 * Feeds a download's outcome into its DownloadSession. Failures are appended to the session's list
 * of failed files. Successes are added to the downloaded files and clear the session's current
 * task.
 */
package obtator.download.util;

import java.util.ArrayList;

class SessionListenerAdapter implements DownloadListener {
    final DownloadSession session;

    SessionListenerAdapter(final DownloadSession session) {
        this.session = session;
    }

    @Override
    public final void onFailure(final DownloadErrorEvent event) {
        final boolean testMode = JarFileManager.isTestMode();
        // Locks on the session itself; outside test mode a failed-files list is created here on
        // the first failure if the session has none.
        synchronized (this.session) {
            ArrayList<DownloadErrorEvent> errors = DownloadSession.getFailedFiles(this.session);
            if (!testMode) {
                if (errors == null) {
                    DownloadSession.setFailedFiles(this.session, new ArrayList<DownloadErrorEvent>());
                }
                errors = DownloadSession.getFailedFiles(this.session);
            }
            errors.add(event);
        }
    }

    @Override
    public final void onSuccess(final DownloadableFile file) {
        // Successes use the session's separate downloaded-files lock, so recording them does not
        // contend with recording failures.
        synchronized (DownloadSession.getDownloadedFilesLock(this.session)) {
            DownloadSession.getDownloadedFiles(this.session).add(file);
            DownloadSession.setCurrentTask(this.session, null);
        }
    }
}
