/*
 * Runs a list of downloads on one worker thread and blocks the caller until all of them are done,
 * then returns the failures. The worker runs runDownloadLoop, which runs a FileDownloader for each
 * file in list order. A SessionListenerAdapter records the results, reaching the failed and
 * downloaded lists through the static accessors. currentTask always names the downloader that is
 * running.
 */
package obtator.download.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Downloads a list of files one after the other on a {@link DownloadThread}.
 */
public class DownloadSession {
    private static final Logger logger = LogManager.getLogger(DownloadSession.class);
    private final List<DownloadableFile> files;
    private final DownloadSettings settings;
    /**
     * Package code reaches this list and its lock object only through the static accessors below.
     */
    private final ArrayList<DownloadableFile> downloadedFiles = new ArrayList<DownloadableFile>();
    private final Object downloadedFilesLock = new Object();
    /**
     * Stays null until a failure is recorded; download turns null into an empty list.
     */
    private ArrayList<DownloadErrorEvent> failedFiles;
    /**
     * Starts as an empty task, so it is never null before the first file.
     */
    private DownloadTask currentTask = new EmptyDownloadTask();

    public DownloadSession(final List<DownloadableFile> files, final DownloadSettings settings) {
        this.files = files;
        this.settings = settings;
    }

    /**
     * Downloads the files and waits until all are done.
     *
     * @return the files that failed (empty if none)
     */
    public List<DownloadErrorEvent> download() throws InterruptedException {
        // The thread is joined at once, so download is synchronous for its caller; the name marks
        // the thread in logs and thread dumps.
        final DownloadThread thread = new DownloadThread(this, "JTS-JarDownload");
        thread.start();
        thread.join();
        // join establishes happens-before, so failures recorded on the worker thread are visible
        // here.
        return this.failedFiles == null ? new ArrayList<DownloadErrorEvent>() : this.failedFiles;
    }

    /**
     * Each downloader runs synchronously inside this loop, so files are fetched one at a time in
     * list order.
     */
    static void runDownloadLoop(final DownloadSession session) {
        final DownloadListener listener = new SessionListenerAdapter(session);
        for (final DownloadableFile file : session.files) {
            // All downloaders share the same listener, which reports to this session.
            final FileDownloader downloader = new FileDownloader(file, listener, session.settings);
            // Set before run, so while a file is in progress currentTask refers to that file's
            // downloader.
            setCurrentTask(session, downloader);
            logger.info("Downloading '{}'...", file.getRemoteUrl());
            downloader.run();
        }
    }

    static Logger getLogger() {
        return logger;
    }

    /**
     * Static accessors taking the session give other classes in the package access to its private
     * state.
     */
    static ArrayList<DownloadErrorEvent> getFailedFiles(final DownloadSession session) {
        return session.failedFiles;
    }

    static void setFailedFiles(final DownloadSession session, final ArrayList<DownloadErrorEvent> failedFiles) {
        session.failedFiles = failedFiles;
    }

    static ArrayList<DownloadableFile> getDownloadedFiles(final DownloadSession session) {
        return session.downloadedFiles;
    }

    static Object getDownloadedFilesLock(final DownloadSession session) {
        return session.downloadedFilesLock;
    }

    static void setCurrentTask(final DownloadSession session, final DownloadTask task) {
        session.currentTask = task;
    }
}
