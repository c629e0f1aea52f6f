/*
 * Answers locale questions by combining system properties, LocaleUtil's current-locale rules and
 * LocaleManager's list of languages. It holds no state.
 */
package obtator.ji18n;

import java.util.Locale;

import obtator.feature.configure.language.LocaleManager;

/**
 * Locale questions of the login window.
 */
public final class I18nSupport {

    private I18nSupport() {
    }

    /**
     * @return the operating system's locale, whatever default the program has set since
     */
    public static Locale getSystemLocale() {
        // Builds the locale from user.language and user.country rather than Locale.getDefault,
        // which Locale.setDefault may have changed. A missing property gives an empty part.
        return new Locale(System.getProperty("user.language", ""), System.getProperty("user.country", ""));
    }

    /**
     * @return whether the language is English or one that locales.jar lists
     */
    public static boolean isLanguageSupported(String language) {
        // English is matched by its code "en", since it ships with the program. A null language
        // throws NullPointerException.
        return language.equals(LocaleUtil.toCode(LocaleUtil.ENGLISH)) || LocaleManager.findSupportedLocale(language) != null;
    }

    /**
     * @return whether the current locale's texts keep the full font size
     */
    public static boolean usesFullSizeFont() {
        return LocaleUtil.requiresCustomFont(LocaleUtil.getCurrent());
    }
}
