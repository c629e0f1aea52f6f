/*
 * Loads the root bundle through this class's own loader, bypassing LocaleManager's loader and the
 * bundle cached in Messages.
 */
package obtator.ji18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * The English text of a key whatever the current locale, with its {0}, {1}, ... placeholders
 * filled.
 */
public final class MessagesNoLocalize {

    private MessagesNoLocalize() {
    }

    public static String get(String key, Object... args) {
        String text;
        try {
            text = Messages.getBundle(Locale.ROOT, Messages.class.getClassLoader()).getString(key);
        } catch (MissingResourceException ex) {
            // A missing key is then formatted as a pattern too, so braces or quotes in it are
            // changed.
            text = key;
        }
        return MessageFormat.format(text, args);
    }
}
