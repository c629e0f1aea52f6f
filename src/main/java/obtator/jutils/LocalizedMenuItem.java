package obtator.jutils;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JMenuItem;

import obtator.trader.action.ShowableAction;

/**
 * A JMenuItem that supports localizing its text.
 */
public class LocalizedMenuItem extends JMenuItem implements KeyedItem
{
    private static final String ELLIPSIS = "...";
    private String key;

    @Override
    public String getKey()
    {
        return key;
    }

    /**
     * Creates a JMenuItem based on the given base name.  The text of the menu
     * item is the localized text of baseName + "_Txt", or of baseName itself
     * if that key does not exist, followed by an ellipsis if requested.  If
     * there is a mnemonic identified by baseName + "_Mne", it is used.  The
     * given listener is added to the menu item and gets the key registered.
     */
    public LocalizedMenuItem(MenuItemListener listener, String baseName, String baseKey)
    {
        this(listener, baseName, false, baseKey);
    }

    public LocalizedMenuItem(MenuItemListener listener, String baseName, boolean isEllipsis, String baseKey)
    {
        key = baseKey;

        // The component name is set from the base name only when naming is enabled, so lookups by
        // name depend on that setting.
        if (AppSettings.isComponentNamingEnabled()) {
            setName(baseName);
        }

        String ellipsis = isEllipsis ? ELLIPSIS : "";
        setText(localize(baseName) + ellipsis);

        // A mnemonic is applied only when a "_Mne" key exists; its first character is used, so an
        // empty value would throw.
        if (obtator.ji18n.Messages.hasKey(baseName + "_Mne")) {
            setMnemonic(obtator.ji18n.Messages.get(baseName + "_Mne").charAt(0));
        }

        addActionListener(listener);

        // Registration uses baseKey, not baseName, so the listener tracks the same key that getKey
        // returns.
        listener.register(baseKey);
    }

    public LocalizedMenuItem(MenuItemListener listener,
                             String text,
                             String key,
                             int mnemonic)
    {
        // The text is used as given here and is not localized or given an ellipsis.
        super(text, mnemonic);
        addActionListener(listener);
        this.key = key;
        listener.register(key);
    }

    public void finalize() throws Throwable
    {
        setAction(null);
        super.finalize();
    }

    public LocalizedMenuItem(Action action, boolean isEllipsis)
    {
        super(action);
        // The ellipsis is appended after the action has set the text, so a later change to the
        // action's name replaces it.
        setText(getText() + (isEllipsis ? ELLIPSIS : ""));
    }

    public LocalizedMenuItem(Action action)
    {
        this(action, false);
    }

    /**
     * Prefers the "_Txt" variant of a key and falls back to the bare name, e.g. "Save" resolves
     * "Save_Txt" if present.
     */
    private static String localize(String name)
    {
        String keyName = name;
        if (obtator.ji18n.Messages.hasKey(keyName + "_Txt")) {
            keyName = keyName + "_Txt";
        }
        return obtator.ji18n.Messages.get(keyName);
    }

    @Override
    public void setDisplayedMnemonicIndex(int index) throws IllegalArgumentException
    {
        // Swing passes the index of the mnemonic character; it is moved to a word start of the
        // same letter when one exists.
        super.setDisplayedMnemonicIndex(findMnemonicIndex(getText(), index));
    }

    /**
     * Calculates the mnemonic index for the character at the given index of
     * the text.  The first occurrence of that character (in either case) that
     * starts a word is preferred, else its first occurrence in the text.  The
     * given index is returned if the text is empty, the index lies outside of
     * the text or the character is not found.
     */
    public static int findMnemonicIndex(String baseText, int candidateIndex)
    {
        int returnIndex = candidateIndex;
        // Out-of-range or negative indexes and empty text return the candidate unchanged.
        if (AppSettings.isNotEmpty(baseText) && candidateIndex >= 0 && candidateIndex < baseText.length()) {
            char ch = baseText.charAt(candidateIndex);
            int nearestWordStart = indexOfWordStart(baseText, ch);
            returnIndex = nearestWordStart == -1 ? returnIndex : nearestWordStart;
        }

        return returnIndex;
    }

    private static int indexOfWordStart(String baseText, char keystroke)
    {
        int firstIndex = indexOfChar(baseText, keystroke);
        // A match at index 0 is already a word start, and returning here also keeps charAt(index -
        // 1) from reading index -1.
        if (firstIndex == 0) {
            return firstIndex;
        }

        int index = firstIndex;
        while (index != -1) {
            // Only a preceding space counts as a word boundary; tabs or punctuation do not.
            boolean isStart = baseText.charAt(index - 1) == ' ';
            if (isStart) {
                return index;
            } else {
                int nextStart = index + 1;
                // When the match is the last character there is nothing further to search, so the
                // first match is used. For "Open file" and 'f', index 5 follows a space and is
                // returned.
                int limit = nextStart >= baseText.length() ? 0 : nextStart;
                if (limit == 0) {
                    return firstIndex;
                }
                index = indexOfEitherCase(baseText, keystroke, index + 1);
            }
        }

        return firstIndex;
    }

    private static final int indexOfChar(String s, char c)
    {
        return indexOfEitherCase(s, c, 0);
    }

    private static final int indexOfEitherCase(String s, char c, int pos)
    {
        int upper = s.indexOf(Character.toUpperCase(c), pos);
        int lower = s.indexOf(Character.toLowerCase(c), pos);

        // Returns the earlier of the upper- and lower-case matches, or whichever one exists, or -1
        // when neither does.
        return upper == -1 || lower == -1 ? (upper != -1 ? upper : lower) : Math.min(upper, lower);
    }

    /**
     * This method is identical to the one defined in the super-class except
     * that it also applies the visibility of the given action, if the action
     * is a showable action.
     */
    @Override
    protected void configurePropertiesFromAction(Action action)
    {
        super.configurePropertiesFromAction(action);

        if (action instanceof ShowableAction) {
            // Visibility follows the action only when it is a ShowableAction; other actions leave
            // visibility untouched.
            setVisible(((ShowableAction) action).isShown());
        }
    }

    @Override
    protected final PropertyChangeListener createActionPropertyChangeListener(Action action)
    {
        // do nothing for the time being
        return super.createActionPropertyChangeListener(action);
    }
}
