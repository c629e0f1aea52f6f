/*
 * Immutable set of display options for a second-factor pane. It is built once through the
 * constructor and then only read. Its flags shape the pane's layout, and resolveKey uses the code
 * length and the compact flag to pick which option pane UI to build. The account decides whether
 * the single-account message appears.
 */
package obtator.jauthentication;

import javax.swing.plaf.OptionPaneUI;

import obtator.jutils.inputmethod.CompactLoginOptionPaneUI;
import obtator.jutils.inputmethod.LoginOptionPaneUI;
import obtator.jutils.inputmethod.VerificationCodeUI;

/**
 * What a second-factor pane shows around its code field: the code length and field width, the
 * cancel links, centring, the read-only option and its layout, and the account the login is for.
 * The login and prompt dialogs, the option pane UIs and the read-only panel all read it.
 */
public class AuthConfig {

    /**
     * Any value above zero makes resolveKey build the code pane, whatever the compact flag says.
     */
    private final int codeLength;
    private final int maxWidth;
    private final boolean requiresLogin;
    private final boolean centered;
    private final boolean linkArea;
    private final boolean spacer;
    private final boolean readOnly;
    /**
     * Only takes effect in resolveKey when codeLength is zero or less.
     */
    private final boolean compact;
    private final boolean readOnlyOptionVisible;
    /**
     * Null when the login has no single account, which is exactly what isSingle tests.
     */
    private final Account account;

    /**
     * @param requiresLogin a "cancel login" link under the code field
     * @param linkArea a cancel link under the buttons
     * @param readOnly the read-only notice and option under the buttons
     * @param account the single account the login is for, or null
     */
    public AuthConfig(int codeLength, int maxWidth, boolean requiresLogin, boolean centered, boolean linkArea, boolean spacer,
            boolean readOnly, boolean compact, boolean readOnlyOptionVisible, Account account) {
        this.codeLength = codeLength;
        this.maxWidth = maxWidth;
        this.requiresLogin = requiresLogin;
        this.centered = centered;
        this.linkArea = linkArea;
        this.spacer = spacer;
        this.readOnly = readOnly;
        this.compact = compact;
        this.readOnlyOptionVisible = readOnlyOptionVisible;
        this.account = account;
    }

    public int getCodeLength() {
        return codeLength;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public boolean requiresLogin() {
        return requiresLogin;
    }

    public boolean isCentered() {
        return centered;
    }

    public boolean hasLinkArea() {
        return linkArea;
    }

    public boolean hasSpacer() {
        return spacer;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isReadOnlyOptionVisible() {
        return readOnlyOptionVisible;
    }

    /** The account message is shown only for a login with a single account. */
    public boolean isSingle() {
        return account != null;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * The look of the login dialog's pane for these options: the code pane, the compact pane
     * or the full second-factor pane. The key is the settings holder's, which the obfuscated
     * code passes along.
     */
    public OptionPaneUI resolveKey(String key) {
        // The code length is checked first. With codeLength 6 and compact true, the result is
        // still a VerificationCodeUI. With codeLength 0, the result is the compact pane if compact
        // is true and the full LoginOptionPaneUI otherwise. Every call builds a new UI instance
        // around this config.
        return codeLength > 0 ? new VerificationCodeUI(this) : compact ? new CompactLoginOptionPaneUI(this) : new LoginOptionPaneUI(this);
    }
}
