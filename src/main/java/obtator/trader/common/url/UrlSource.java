/*
 * URL holder built on BaseUrl whose getUrl output depends on a static download mode shared across
 * the package, which the static initializer sets to 103 at class load. Stored urls are final;
 * appendPath, refresh and createRequest all start from the rewritten getUrl value and pass their
 * results to BaseUrl. forJavaClasses builds a class-download address from a host that the mode
 * code picks.
 */
package obtator.trader.common.url;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jsetting.SettingsHolder;
import obtator.jutils.AppSettings;
import obtator.jutils.ServerUrl;
import obtator.jutils.UrlCreator.CheckHbSitesToken;
import obtator.trader.common.BaseUrl;

public class UrlSource extends BaseUrl {
    private static final Logger logger = LogManager.getLogger();
    public static final UrlSource systemStatusPage = new UrlSource("https://www.tradingapp.example/en/software/systemStatus.php", CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);
    private final String url;
    /**
     * Static, so one value governs every instance and the other url classes that read it.
     */
    private static int downloadMode;

    public static UrlSource forJavaClasses(String filename) {
        String downloadRoot = "https://";
        int mode = UrlSource.getModeCode();
        String peerHostname = SettingsHolder.getInstance().getPeer().getHostName();
        // getModeCode is 0 whenever download mode is nonzero, as with the default 103, so this
        // fixed-host branch applies then; download mode 0 gives code 57 and the else branch.
        if (mode == 0) {
            if (UrlSource.isChinesePeer(peerHostname)) {
                downloadRoot = downloadRoot + "download.tradingapp-cn.example";
                logger.info("Chinese peer detected ('{}'): switching download root to '{}'.", peerHostname, downloadRoot);
            } else {
                downloadRoot = downloadRoot + "download2.tradingapp.example";
            }
        } else {
            downloadRoot = peerHostname;
        }
        logger.debug("peerHostname={},downloadRoot={}", peerHostname, downloadRoot);
        String urlString = downloadRoot + "/java/classes/" + filename;
        return new UrlSource(urlString, CheckHbSitesToken.CLOUD_FALLBACK_TO_REGION);
    }

    protected UrlSource(String url, CheckHbSitesToken token) {
        super(token);
        this.url = url;
    }

    @Override
    public String getUrl() {
        // Nonzero mode: a blank url gives "", a supported url is returned as is, and anything else
        // is rewritten by RegionManager. Mode zero: a non-blank url is rewritten and a blank one is
        // returned unchanged.
        int mode = UrlSource.getDownloadMode();
        boolean blankUrl = AppSettings.isBlank(this.url);
        if (mode != 0) {
            if (blankUrl) {
                return "";
            }
            if (ServerUrl.isSupportedUrl(this.url)) {
                return this.url;
            }
            return RegionManager.getInstance().toRegionUrl(this.url);
        }
        if (!blankUrl) {
            return RegionManager.getInstance().toRegionUrl(this.url);
        }
        return this.url;
    }

    public void appendPath(String path) {
        // Stores the region-rewritten url plus the path through BaseUrl; the final url field here
        // stays as constructed.
        this.setUrl(this.getUrl() + path);
    }

    @Override
    public void refresh() {
        this.setUrl(this.getUrl());
    }

    public ServerUrl createRequest(String tag) {
        return this.createServerUrl(this.getUrl() + tag);
    }

    public static boolean isChinesePeer(String peer) {
        boolean result = false;
        int mode = UrlSource.getDownloadMode();
        // The pattern needs at least one character before a trailing ".cn": "a.cn" matches, while
        // ".cn" and "a.cn.net" do not.
        if ((mode == 0 || peer != null) && peer.matches(".+?\\.cn")) {
            result = true;
        }
        return result;
    }

    public static void setDownloadMode(int mode) {
        downloadMode = mode;
    }

    public static int getDownloadMode() {
        return downloadMode;
    }

    public static int getModeCode() {
        // Inverts the mode into a code: download mode 0 gives 57, and anything else gives 0.
        return UrlSource.getDownloadMode() == 0 ? 57 : 0;
    }

    static {
        setDownloadMode(103);
    }
}
