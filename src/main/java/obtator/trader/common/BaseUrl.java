/*
 * Keeps a hot-backup token and an optional fixed URL string. Once refresh or setUrl sets the fixed
 * value, it wins over getUrl in toServerUrl; setting null brings back the live getUrl.
 */
package obtator.trader.common;

import obtator.jutils.ServerUrl;
import obtator.jutils.UrlCreator;

/**
 * A URL of the program, and the server URL it is opened through.
 */
public abstract class BaseUrl {

    private final UrlCreator.CheckHbSitesToken token;
    private String url;

    protected BaseUrl(UrlCreator.CheckHbSitesToken token) {
        this.token = token;
    }

    /** The URL as it applies now. */
    public abstract String getUrl();

    /** Fixes the URL to what getUrl gives now. */
    public void refresh() {
        setUrl(getUrl());
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ServerUrl createServerUrl(String link) {
        // Every ServerUrl built here carries this object's token, whatever link is passed.
        return new ServerUrl(link, token);
    }

    /** The server URL of the fixed URL, or of getUrl when none was fixed. */
    public ServerUrl toServerUrl() {
        return createServerUrl(url != null ? url : getUrl());
    }
}
