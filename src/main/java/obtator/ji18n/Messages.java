/*
 * Caches one ResourceBundle together with the locale it was loaded for. Every lookup goes through
 * the synchronized getBundle, which reloads when LocaleUtil.getCurrent changes or after reload.
 * Bundles are found through a class loader from LocaleManager that wraps this class's loader.
 */
package obtator.ji18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import obtator.feature.configure.language.LocaleManager;

/**
 * The program's texts, looked up by key in the "text.Messages" bundle for the current locale.
 * English ships with the program; other languages come from the locales jar. A missing key
 * gives the key itself.
 */
public final class Messages {

    static final String BUNDLE_NAME = "text.Messages";

    /**
     * With no-fallback control, a locale that has no file is not replaced by Locale.getDefault's
     * bundle. Only properties files are read.
     */
    private static final ResourceBundle.Control CONTROL = ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    private static ResourceBundle bundle;
    private static Locale bundleLocale;

    private Messages() {
    }

    public static String get(String key) {
        try {
            return getBundle().getString(key);
        } catch (MissingResourceException ex) {
            // Both a missing key and a bundle that cannot be found end here, since getBundle
            // throws MissingResourceException as well.
            return key;
        }
    }

    /**
     * Fills the {0}, {1}, ... placeholders of the text.
     */
    public static String format(String key, Object... args) {
        // The text is treated as a MessageFormat pattern even without arguments, so a single quote
        // in it must be doubled.
        return MessageFormat.format(get(key), args);
    }

    public static boolean hasKey(String key) {
        try {
            return getBundle().containsKey(key);
        } catch (MissingResourceException ex) {
            return false;
        }
    }

    /**
     * Drops the loaded texts, so the next lookup loads them for the current locale again.
     */
    public static synchronized void reload() {
        bundle = null;
    }

    static ResourceBundle getBundle(Locale locale, ClassLoader loader) {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale, loader, CONTROL);
    }

    private static synchronized ResourceBundle getBundle() {
        Locale locale = LocaleUtil.getCurrent();
        // Comparing with bundleLocale lets a change of "locale_to_use" take effect without calling
        // reload.
        if (bundle == null || !locale.equals(bundleLocale)) {
            bundle = getBundle(locale, LocaleManager.createLocaleClassLoader(Messages.class.getClassLoader()));
            bundleLocale = locale;
        }
        return bundle;
    }
}
