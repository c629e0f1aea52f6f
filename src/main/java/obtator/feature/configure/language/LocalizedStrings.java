package obtator.feature.configure.language;

import feature.configure.language.SupportedLocale;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up strings in the locale selection dictionaries loaded from the locales jar.
 * <p>
 * A missing dictionary falls back to the English one, and a missing key returns the given default value.
 */
public class LocalizedStrings {

    /**
     * Keyed by locale code, matching putBundle and the lookups below.
     */
    private static Map<String, ResourceBundle> resourceBundles = new HashMap<>();

    static void putBundle(Locale locale, ResourceBundle bundle) {
        resourceBundles.put(obtator.ji18n.LocaleUtil.toCode(locale), bundle);
    }

    public static String getString(Locale locale, String id) {
        // The id doubles as the default, so a missing string returns the id itself.
        return getStringFromBundle(locale, id, id);
    }

    public static String getStringByKey(String key) {
        return getStringOrDefault(key, key);
    }

    public static String getStringOrDefault(String key, String defVal) {
        return getStringFromBundle(obtator.ji18n.LocaleUtil.getCurrent(), key, defVal);
    }

    /**
     * @param locale the locale whose dictionary is used
     * @param key the string key from the properties file
     * @return a string from the properties file, or the default value if missing
     */
    public static String getStringFromBundle(Locale locale, String key, String defVal) {
        try {
            ResourceBundle bundle = resourceBundles.get(obtator.ji18n.LocaleUtil.toCode(locale));
            if (bundle == null) {
                // A locale without a dictionary uses the English one. With neither, the default is
                // returned.
                bundle = resourceBundles.get(obtator.ji18n.LocaleUtil.toCode(obtator.ji18n.LocaleUtil.ENGLISH));
            }
            if (bundle == null) return defVal;
            return bundle.getString(key);
        } catch (MissingResourceException mre) {
            return defVal;
        }
    }

    /**
     * @return the string for the "language_COUNTRY" key, or for the language key alone if the former is missing
     */
    public static String getBundleKey(Locale locale) {
        String countryKey = locale.getLanguage() + "_" + locale.getCountry();
        // A result equal to the key means "missing". For pt_BR this tries "pt_BR", then "pt".
        // Lookups use the current locale's dictionary.
        if (countryKey.equals(getStringByKey(countryKey))) {
            return getStringByKey(locale.getLanguage());
        }
        return getStringByKey(countryKey);
    }

    public static String getLocalizedName(SupportedLocale locale) {
        String name = locale.getName();
        // The code is looked up in that locale's own dictionary, falling back to the English
        // dictionary, then to the code.
        return getString(obtator.ji18n.LocaleUtil.fromCode(name), name);
    }
}
