/*
 * Holds two time-outs in milliseconds. getConnectionOption returns the read time-out and
 * getConnectionMode returns the connect time-out, matching the constructor's argument order.
 */
package obtator.download.util;

/**
 * The read and connect time-outs (ms) for the download connections.
 */
public class DownloadSettings {
    private final int connectionOption;
    private final int connectionMode;

    public DownloadSettings(final int readTimeout, final int connectTimeout) {
        this.connectionOption = readTimeout;
        this.connectionMode = connectTimeout;
    }

    public int getConnectionOption() {
        return this.connectionOption;
    }

    public int getConnectionMode() {
        return this.connectionMode;
    }
}
