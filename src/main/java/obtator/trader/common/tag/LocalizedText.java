/*
 * Wraps one message key and caches nothing, so every getText, getDisplayText or format call goes
 * to Messages again.
 */
package obtator.trader.common.tag;

import obtator.ji18n.Messages;

/**
 * A text known by its key; it is looked up in the current locale each time it is read.
 */
public class LocalizedText {

    private final String key;

    public LocalizedText(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public String getText() {
        return Messages.get(this.key);
    }

    public String getDisplayText() {
        // Returns exactly what getText returns.
        return getText();
    }

    /**
     * Fills the {0}, {1}, ... placeholders of the text.
     */
    public String format(String... args) {
        // The cast hands the strings to Messages.format as its argument array rather than as one
        // argument.
        return Messages.format(this.key, (Object[]) args);
    }
}
