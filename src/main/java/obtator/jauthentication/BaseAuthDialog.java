/*
 * Base for the modal second-factor dialogs. Both constructors pass true for modality, so showing a
 * dialog blocks the caller until it closes. Helpers build the scaled vertical panel, spacers,
 * padding and help link, then add, pack and centre the content. The help action opens the page the
 * subclass names. The lock flag is volatile, so a lock set from another thread is seen where it is
 * read.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

import obtator.UiScale;
import obtator.jutils.LockableWindow;
import obtator.trader.action.BaseAction;
import obtator.trader.common.tag.CommonText;
import obtator.trader.common.url.MiscUrls;

/**
 * Modal dialog of the second factor. A subclass lays out its content, sets completed and
 * inputText when the user confirms, and names its help page. A dialog that the program closes
 * (locks) was not answered by the user.
 */
public abstract class BaseAuthDialog extends JDialog implements LockableWindow {

    protected final DialogContext settings;
    /**
     * Built by a field initializer, so it exists before any subclass constructor body runs; this
     * dialog is its owner.
     */
    protected final BaseAction helpAction = new HelpAction(this, CommonText.HELP);
    protected boolean completed;
    protected String inputText;
    /** The user's UI scale. */
    final float scale = UiScale.getScaleFactor();
    private volatile boolean locked;

    protected BaseAuthDialog(Dialog parent, String title, DialogContext settings) {
        super(parent, title, true);
        this.settings = settings;
    }

    protected BaseAuthDialog(Frame parent, String title, DialogContext settings) {
        super(parent, title, true);
        this.settings = settings;
    }

    protected abstract MiscUrls getHelpUrl();

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    int scaled(int size) {
        // Rounds half up: at scale 1.5, size 5 becomes 8 (7.5) and size 3 becomes 5 (4.5).
        return Math.round(size * scale);
    }

    protected JPanel createScaledPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(createPadding(scaled(5), scaled(5), scaled(5), scaled(5)));
        // Without the theme key getColor gives null and the panel keeps an inherited background,
        // the same case in which isThemeEnabled is false.
        panel.setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));
        return panel;
    }

    protected void layoutContent(JPanel content) {
        getContentPane().add(content, BorderLayout.CENTER);
        // Packing comes before placement because setLocationRelativeTo needs the final size; add
        // everything to content before calling this.
        setResizable(false);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** The help link, which opens the dialog's help page. */
    protected JComponent createHelpPane() {
        JComponent button = helpAction.createButton();
        // Transparent so the panel's background shows behind the link.
        button.setOpaque(false);
        return button;
    }

    /** Whether the modern (themed) login layout is on. */
    protected boolean isThemeEnabled() {
        return UIManager.getColor("LoginAuthenticationScreen.background") != null;
    }

    protected static Component createSpacer(int height) {
        return Box.createRigidArea(new Dimension(0, height));
    }

    protected static Border createPadding(int top, int left, int bottom, int right) {
        return BorderFactory.createEmptyBorder(top, left, bottom, right);
    }

    void openHelp() {
        // Depends on the subclass returning a non-null help URL.
        getHelpUrl().open(this);
    }
}
