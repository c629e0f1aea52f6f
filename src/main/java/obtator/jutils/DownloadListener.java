/*
 * Records how a FileUtils download ended and passes it on to the subclass. finished and failed set
 * the flags first, so onFinished and onError can already read isSuccessful and isUpdated.
 */
package obtator.jutils;

/**
 * Told how a download made by {@link FileUtils#download} ended.
 */
public abstract class DownloadListener {

    private boolean successful;
    private boolean updated;

    /**
     * @return whether the file was downloaded or found up to date
     */
    public boolean isSuccessful() {
        return this.successful;
    }

    /**
     * @return whether a new copy of the file was written
     */
    public boolean isUpdated() {
        return this.updated;
    }

    void finished(int contentLength) {
        this.successful = true;
        // A length of 0 marks the up-to-date case, so a newly written file of zero bytes also
        // reads as not updated.
        this.updated = contentLength != 0;
        onFinished(contentLength);
    }

    void failed(String errorMessage) {
        this.successful = false;
        onError(errorMessage);
    }

    /**
     * @param contentLength the size written, 0 when the file was already up to date
     */
    protected abstract void onFinished(int contentLength);

    protected abstract void onError(String errorMessage);
}
