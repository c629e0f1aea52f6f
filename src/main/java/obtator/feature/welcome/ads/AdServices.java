/*
 * Describes the ad service. AdImagePayload carries one ad's details as a JSON element with chained
 * setters, and AdRequestType names each call's HTTP method and path. Each request URL is built on
 * demand from the current region's ad host, so no address is stored. The payload class also holds
 * a shared int array, which its static initializer and toString keep non-null.
 */
package obtator.feature.welcome.ads;

import jutils.json.JsonElement;
import mivalia.DontObfuscate;

import obtator.jutils.AppSettings;
import obtator.trader.common.url.RegionManager;

public class AdServices {

    /**
     * Ad description holding id, optional expiry, image path and click targets. Setters return this so
     * they can be chained.
     */
    public static class AdImagePayload implements JsonElement, DontObfuscate {
        /**
         * Shared by all instances and read by AdRequestBuilder. It must stay non-null, or buildUrl
         * reports every request type as unknown.
         */
        private static int[] sentinel;
        private String id;
        /**
         * Boxed, so it is null when no expiry was set.
         */
        private Long expire;
        private String imagePath;
        private String target;
        private String target_alt;

        /**
         * Replaces the shared array for every instance at once; passing null undoes the default
         * that the static initializer installs.
         */
        public static void setSentinel(int[] sentinel) {
            AdImagePayload.sentinel = sentinel;
        }

        public static int[] getSentinel() {
            return sentinel;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getId() {
            return id;
        }

        public Long getExpire() {
            return expire;
        }

        public String getTarget() {
            return target;
        }

        public String getTargetAlt() {
            return target_alt;
        }

        /**
         * Each setter returns this, so new AdImagePayload().setId(a).setImagePath(p) builds a
         * payload in one expression; fields that are never set stay null.
         */
        public AdImagePayload setId(final String m_id) {
            this.id = m_id;
            return this;
        }

        public AdImagePayload setExpire(final Long m_expire) {
            this.expire = m_expire;
            return this;
        }

        public AdImagePayload setImagePath(final String m_imagePath) {
            this.imagePath = m_imagePath;
            return this;
        }

        public AdImagePayload setTarget(final String m_target) {
            this.target = m_target;
            return this;
        }

        public AdImagePayload setTargetAlt(final String targetAlt) {
            this.target_alt = targetAlt;
            return this;
        }

        /**
         * The text is built before the debug check, so the returned text does not depend on the
         * sentinel.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            final int[] is = getSentinel();
            // One "key: value" line per field, with unset fields printed as "null".
            sb.append("id: ").append(this.id).append("\n").append("expire: ").append(this.expire).append("\n").append("imagePath: ").append(this.imagePath).append("\n").append("target: ").append(this.target).append("\n").append("target_alt: ").append(this.target_alt).append("\n");
            final int[] array = is;
            final String concat = sb.toString();
            // With a debug override set, each call installs a fresh one-element array. The sentinel
            // therefore stays non-null.
            if (AppSettings.getDebugOverride() != null) {
                setSentinel(new int[1]);
            }
            return concat;
        }

        static {
            // The field has no initializer, so it is null when this block runs at class load; it
            // gets a one-element array before any outside call can reach the class.
            if (getSentinel() == null) {
                setSentinel(new int[1]);
            }
        }
    }

    /**
     * Pairs each request's HTTP method with its path below the proxy host.
     */
    public enum AdRequestType {
        NEXT_AD("GET", "/info/next"),
        /**
         * Paths ending in "/" get an id appended by AdRequestBuilder. NEXT_AD gets query parameters
         * instead.
         */
        GET_IMAGE("GET", "/info/image/"),
        IMAGE_SHOWN("PUT", "/info/show/"),
        IMAGE_CLICKED("PUT", "/info/click/"),
        AD_CONVERT("PUT", "/info/convert/");

        /**
         * Set once by the constructor; requestMethod returns the method, and the path is used only
         * through endpoint.
         */
        private String m_requestMethod;
        private String m_baseEndPoint;

        public String requestMethod() {
            return this.m_requestMethod;
        }

        private AdRequestType(final String method, final String endpoint) {
            this.m_requestMethod = method;
            this.m_baseEndPoint = endpoint;
        }

        public String endpoint() {
            final StringBuilder requestUrl = new StringBuilder(this.getHost());
            requestUrl.append(this.m_baseEndPoint);
            return requestUrl.toString();
        }

        /**
         * Asks RegionManager for the host on every call, so a region change affects the next URL
         * built.
         */
        public String getHost() {
            final StringBuilder sb = new StringBuilder("https://");
            sb.append(RegionManager.getInstance().getDamHost());
            sb.append("/tws.proxy");
            return sb.toString();
        }
    }
}
