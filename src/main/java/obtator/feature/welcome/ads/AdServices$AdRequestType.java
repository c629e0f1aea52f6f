package obtator.feature.welcome.ads;

import obtator.trader.common.url.RegionManager;

/**
 * Pairs each request's HTTP method with its path below the proxy host.
 */
public enum AdServices$AdRequestType {
    NEXT_AD("GET", "/info/next"),
    /**
     * Paths ending in "/" get an id appended by AdRequestBuilder. NEXT_AD gets query parameters
     * instead.
     */
    GET_IMAGE("GET", "/info/image/"),
    IMAGE_SHOWN("PUT", "/info/show/"),
    IMAGE_CLICKED("PUT", "/info/click/"),
    AD_CONVERT("PUT", "/info/convert/");

    private String m_requestMethod;
    private String m_baseEndPoint;

    public String requestMethod() {
        return this.m_requestMethod;
    }

    private AdServices$AdRequestType(final String method, final String endpoint) {
        this.m_requestMethod = method;
        this.m_baseEndPoint = endpoint;
    }

    public String endpoint() {
        final StringBuilder requestUrl = new StringBuilder(this.getHost());
        requestUrl.append(this.m_baseEndPoint);
        return requestUrl.toString();
    }

    public String getHost() {
        final StringBuilder sb = new StringBuilder("https://");
        sb.append(RegionManager.getInstance().getDamHost());
        sb.append("/tws.proxy");
        return sb.toString();
    }
}
