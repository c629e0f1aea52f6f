/*
 * Delegates to LocaleUtil, which applies the Chinese, Japanese and Korean font rule to the locale
 * in "locale_to_use", or to English while that is unset.
 */
package obtator.ji18n;

/**
 * Font needs of the current locale.
 */
public final class LocaleSettings {

    private LocaleSettings() {
    }

    /**
     * @return whether the current locale needs the default font family, which has its characters
     */
    public static boolean requiresDefaultFont() {
        return LocaleUtil.requiresCustomFont(LocaleUtil.getCurrent());
    }
}
