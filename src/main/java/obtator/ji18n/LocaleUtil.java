/*
 * Converts between Locale objects and their underscore codes, and reads the program's locale from
 * a system property, falling back to English. Codes round-trip: toCode gives Locale.toString, and
 * fromCode splits it back. The font rule decides by language alone, so de_DE and de_AT get the
 * same answer.
 */
package obtator.ji18n;

import java.awt.Font;
import java.util.Locale;

/**
 * Locale codes ("de", "de_DE") and the locale the program's texts use, which is kept in the
 * "locale_to_use" system property.
 */
public final class LocaleUtil {

    public static final Locale ENGLISH = Locale.ENGLISH;

    private static final String LOCALE_PROPERTY = "locale_to_use";

    private LocaleUtil() {
    }

    public static String toCode(Locale locale) {
        return locale.toString();
    }

    public static Locale fromCode(String code) {
        // Splits into at most three parts, so a variant with underscores stays whole: "de_DE_x_y"
        // gives language de, country DE and variant x_y. "de" alone gives empty country and
        // variant.
        String[] parts = code.split("_", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    /**
     * @return the language alone, e.g. "de" for de_DE
     */
    public static String toLanguageCode(Locale locale) {
        return locale.getLanguage();
    }

    /**
     * @return the locale set in "locale_to_use", or English while none is set
     */
    public static Locale getCurrent() {
        String code = System.getProperty(LOCALE_PROPERTY);
        // An empty property counts as unset, so clearing it returns to English.
        if (code == null || code.isEmpty()) {
            return ENGLISH;
        }
        return fromCode(code);
    }

    /**
     * Chinese, Japanese and Korean need a font that has their characters.
     */
    public static boolean requiresCustomFont(Locale locale) {
        String language = locale.getLanguage();
        // Only the language is compared, so zh_TW and zh_CN both need the custom font.
        return language.equals("zh") || language.equals("ja") || language.equals("ko");
    }

    public static String getFontName(Locale locale) {
        return Font.DIALOG;
    }
}
