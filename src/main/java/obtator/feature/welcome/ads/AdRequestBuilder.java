/*
 * Assembles ad-service request URLs from a request type's endpoint plus either a shared query
 * string or an image id. Callers fill in the size, ad id and image id through chained setters,
 * then call buildUrl. appendCommonParams is public so other code can add the same query to its own
 * builder.
 */
package obtator.feature.welcome.ads;

import obtator.autoupdate.AutoUpdateState;
import obtator.feature.configure.language.LocaleManager;
import obtator.jfix.ThreadContext;
import obtator.jutils.AppSettings;

public class AdRequestBuilder {
    private static final String VERSION_KEY = "version";
    private static final String BUILD_KEY = "build";
    private static final String LANG_KEY = "lang";
    private static final String SIZE_KEY = "size";
    private static final String PLATFORM_KEY = "platform";
    private static final String PLATFORM_VALUE = "dTWS";
    private String adId;
    private String imageId;
    private String size;

    public AdRequestBuilder setAdId(final String adId) {
        this.adId = adId;
        return this;
    }

    public AdRequestBuilder setSize(final String size) {
        this.size = size;
        return this;
    }

    public AdRequestBuilder setImageId(final String imageId) {
        this.imageId = imageId;
        return this;
    }

    public String getAdId() {
        return this.adId;
    }

    /**
     * With a non-null sentinel from AdImagePayload, NEXT_AD gets the common query, while
     * IMAGE_SHOWN, IMAGE_CLICKED and AD_CONVERT get the image id. Any other type logs an error and
     * returns the bare endpoint. The two request-type variables step through these types one
     * comparison at a time.
     */
    public String buildUrl(final AdServices.AdRequestType reqType) {
        final int[] is = AdServices.AdImagePayload.getSentinel();
        final StringBuilder sb = new StringBuilder(reqType.endpoint());
        final int[] array = is;
        AdServices.AdRequestType adRequestType = reqType;
        AdServices.AdRequestType adRequestType2 = AdServices.AdRequestType.NEXT_AD;
        if (array != null) {
            if (adRequestType == adRequestType2) {
                // Uses the size set earlier; an unset size appears as the text null, since
                // StringBuilder appends null strings that way.
                appendCommonParams(sb, this.size);
                if (array != null) {
                    return sb.toString();
                }
            }
            adRequestType = reqType;
            adRequestType2 = AdServices.AdRequestType.IMAGE_SHOWN;
        }
        Label_unknown:
        {
            Label_match:
            {
                if (array != null) {
                    if (adRequestType == adRequestType2) {
                        break Label_match;
                    }
                    adRequestType = reqType;
                    adRequestType2 = AdServices.AdRequestType.IMAGE_CLICKED;
                }
                if (array != null) {
                    if (adRequestType == adRequestType2) {
                        break Label_match;
                    }
                    adRequestType = reqType;
                    adRequestType2 = AdServices.AdRequestType.AD_CONVERT;
                }
                if (adRequestType != adRequestType2) {
                    break Label_unknown;
                }
            }
            // No separator is added, so an image id of abc yields the endpoint followed directly
            // by abc.
            sb.append(this.imageId);
            if (array != null) {
                return sb.toString();
            }
        }
        AdLog.getLogger().error("AdServices: unknow type " + reqType);
        return sb.toString();
    }

    /**
     * Example: size 300x250 under an English locale gives
     * ?platform=dTWS&size=300x250&lang=en&version=V&build=C, where V is ThreadContext's version
     * and C is the lowercased preferred update channel name. The leading question mark means the
     * builder must not already hold a query.
     */
    public static void appendCommonParams(final StringBuilder sb, final String size) {
        final int[] is = AdServices.AdImagePayload.getSentinel();
        sb.append("?").append("platform").append("=").append("dTWS").append("&").append("size").append("=").append(size).append("&").append("lang").append("=").append(LocaleManager.getCurrentLocale().getLanguage()).append("&").append("version").append("=").append(ThreadContext.getVersion()).append("&").append("build").append("=").append(AutoUpdateState.getInstance().getPreferredChannel().name().toLowerCase());
        if (is == null) {
            AppSettings.setSentinel(new String[4]);
        }
    }
}
