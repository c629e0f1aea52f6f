/*
 * Builds the flat JSON request body for bulletins. Each with-method stores one string value under
 * a short key, and build writes all pairs as {"key":"value",...}. Every body starts with t set to
 * Maintenance and format set to webapp. A repeated call replaces the earlier value, since the map
 * holds each key once. maskUser hides the user value in a built body so it can be logged.
 */
package obtator.gstat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import obtator.ji18n.LocaleUtil;

public class QueryParamsBuilder {

    public static String productVersion = "p";
    public static String peer = "peer";
    public static String messageType = "t";
    public static String user = "user";
    public static String userType = "ut";
    public static String language = "lang";
    public static String timeZone = "tz";
    public static String format = "format";
    public static String whiteLabel = "wb";
    public static String theme = "theme";
    public static String fontSize = "fontSize";

    /**
     * This is a HashMap, so the order of keys in the output of build is unspecified and may differ
     * from the order of calls.
     */
    private final Map<String, String> params = new HashMap<>();

    private QueryParamsBuilder() {
        params.put(messageType, "Maintenance");
        params.put(format, "webapp");
    }

    public static QueryParamsBuilder create() {
        return new QueryParamsBuilder();
    }

    public QueryParamsBuilder withProductVersion(String productVersion) {
        Objects.requireNonNull(productVersion, "productVersion is null");
        params.put(QueryParamsBuilder.productVersion, productVersion);
        return this;
    }

    public QueryParamsBuilder withPeer(String peer) {
        Objects.requireNonNull(peer, "peer is null");
        params.put(QueryParamsBuilder.peer, peer);
        return this;
    }

    public QueryParamsBuilder withUser(String name, boolean paperTrading) {
        Objects.requireNonNull(name, "name is null");
        params.put(user, name);
        // For example, withUser("u1", true) adds "user":"u1" and "ut":"paper", and false gives
        // "live".
        params.put(userType, paperTrading ? "paper" : "live");
        return this;
    }

    public QueryParamsBuilder withLanguage(Locale locale) {
        Objects.requireNonNull(locale, "locale is null");
        params.put(language, LocaleUtil.toLanguageCode(locale));
        return this;
    }

    public QueryParamsBuilder withTimeZone(TimeZone timeZone) {
        Objects.requireNonNull(timeZone, "timeZone is null");
        params.put(QueryParamsBuilder.timeZone, timeZone.getID());
        return this;
    }

    public QueryParamsBuilder withWhiteLabel(String privateLabel) {
        Objects.requireNonNull(privateLabel, "privateLabel is null");
        params.put(whiteLabel, privateLabel);
        return this;
    }

    public QueryParamsBuilder withTheme(boolean isDarkTheme) {
        params.put(theme, isDarkTheme ? "dark" : "light");
        return this;
    }

    public QueryParamsBuilder withFontSize(int fontSize) {
        // Appends a px unit, so 12 becomes "12px".
        params.put(QueryParamsBuilder.fontSize, fontSize + "px");
        return this;
    }

    public String build() {
        // With only the preset keys the result is {"t":"Maintenance","format":"webapp"}, in either
        // order.
        StringBuilder sb = new StringBuilder("{");
        params.forEach((key, value) -> appendParam(sb, key, value));
        sb.append("}");
        return sb.toString();
    }

    public static String maskUser(String data) {
        // The non-greedy match stops at the first quote after the value starts, so
        // {"user":"u1","ut":"live"} becomes {"user":"***","ut":"live"}. The escaped stars in the
        // replacement come out as plain ***.
        return data.replaceAll("\"" + user + "\":\".*?\"", "\"" + user + "\":\"\\*\\*\\*\"");
    }

    private static void appendParam(StringBuilder sb, String name, String value) {
        // A length of 1 means only the opening brace is written, so the first pair gets no leading
        // comma.
        if (sb.length() > 1) {
            sb.append(",");
        }
        sb.append("\"");
        sb.append(name);
        sb.append("\"");
        sb.append(":");
        sb.append("\"");
        sb.append(value);
        sb.append("\"");
    }
}
