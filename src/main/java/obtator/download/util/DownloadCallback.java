/*
 * Forwards progress and error notifications from a download into the FileDownloader that created
 * it. Progress updates the downloader's byte count, and errors mark it failed and send its
 * listener a DownloadErrorEvent for its file. Start, percent and finish notifications are ignored,
 * and the callback never asks for cancellation. It reaches the downloader's private state only
 * through FileDownloader's static accessors.
 */
package obtator.download.util;

import obtator.jutils.ProgressListener;

class DownloadCallback implements ProgressListener {
    final FileDownloader downloader;

    DownloadCallback(final FileDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onProgress(final long downloaded, final long total) {
        // Overwrites rather than adds, so getDownloadedSize returns the latest reported count.
        FileDownloader.setDownloadedBytes(this.downloader, downloaded);
    }

    @Override
    public final void onStart() {
    } // NOP
    
    @Override
    public final void onProgressPercent(final int percent) {
    } // NOP
             
    @Override
    public final void onError(final Exception ex, final String errMsg) {
        FileDownloader.getLogger().error(errMsg);
        final boolean testMode = JarFileManager.isTestMode();
        final boolean alreadyFailed = FileDownloader.isFailed(this.downloader);
        // Outside test mode only the first error of a run is reported: later errors find failed
        // already set and return, so the listener sees one failure per run until run clears the
        // flag.
        if (!testMode) {
            if (alreadyFailed) {
                return;
            }
            FileDownloader.setFailed(this.downloader, true);
        }
        FileDownloader.getListener(this.downloader).onFailure(new DownloadErrorEvent(FileDownloader.getJarInfo(this.downloader)));
    }
    
    @Override
    public final boolean isCancelled() {
        return false;
    }
    
    @Override
    public final void onFinish() {
    } // NOP
    
    @Override
    public final void onError(final String errMsg) {
        FileDownloader.getLogger().error(errMsg);
        final boolean testMode = JarFileManager.isTestMode();
        final boolean alreadyFailed = FileDownloader.isFailed(this.downloader);
        // Same once-per-run rule as the other onError; FileDownloader also calls this variant
        // itself when a digest does not match.
        if (!testMode) {
            if (alreadyFailed) {
                return;
            }
            FileDownloader.setFailed(this.downloader, true);
        }
        FileDownloader.getListener(this.downloader).onFailure(new DownloadErrorEvent(FileDownloader.getJarInfo(this.downloader)));
    }    
 }
