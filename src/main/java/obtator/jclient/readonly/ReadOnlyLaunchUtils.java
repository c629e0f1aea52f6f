/*
 * Static helpers for the read-only login option. They build the read-only panel and buttons on the
 * login dialog, finish a deferred login by sending a finish message, check whether the login state
 * allows login, and add a second-factor notice. A static guard, set nonzero by the static block,
 * selects branches here, in ReadOnlyLaunchController and in ReadOnlyStateNotifier. computeCode
 * turns it into 0 while it is nonzero. A 512-byte random key is generated once when the class
 * loads.
 */
package obtator.jclient.readonly;

import java.awt.BorderLayout;
import java.awt.Font;
import java.security.SecureRandom;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

import obtator.UiScale;
import obtator.ji18n.Messages;
import obtator.jauthentication.AuthCallback;
import obtator.jauthentication.AuthContext2;
import obtator.jauthentication.AuthDialogs;
import obtator.jauthentication.AuthRequest;
import obtator.jauthentication.FinishAuthMessage;
import obtator.jauthentication.AuthConfig;
import obtator.jauthentication.MessageSender;
import obtator.jclient.HtmlPanel;
import obtator.jclient.LoginFrameBase;
import obtator.jtscomponents.plaf.modern.ModernUIUtils;
import obtator.jutils.AppSettings;
import obtator.trader.action.BaseAction;
import obtator.trader.common.ComponentFactory;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.CommonText;

public class ReadOnlyLaunchUtils {
    /**
     * Starts at zero until the static block runs. addSecondFactorNotice increments it when current
     * settings exist.
     */
    private static int guard;
    public static final int YEAR_1999 = 1999;
    public static final int YEAR_2099 = 2099;
    public static final int YEAR_2199 = 2199;
    /**
     * Filled at class load before the static block sets the guard, because static initializers run
     * in text order.
     */
    public static final byte[] RANDOM_KEY = generateRandomKey();

    /**
     * Builds the read-only section and reports whether it was added to container. With code 0, a
     * compact style gets a reset/confirm button row with a notice text on top. A non-compact style
     * with the option visible gets the bordered message panel instead. In both cases a horizontal
     * separator is added to container ahead of the panel.
     */
    public static boolean addReadOnlyPanel(AuthConfig style, JPanel container, Runnable navigateCallback, Border warningBorder) {
        int code = computeCode();
        BaseAction action = createReadOnlyButton(navigateCallback);
        JPanel readOnlyPanel = new JPanel();
        readOnlyPanel.setLayout(style.isCompact() ? new BoxLayout(readOnlyPanel, BoxLayout.Y_AXIS) : new BorderLayout());
        JPanel buttonPanel = new JPanel();
        JButton readOnlyButton = action.createButton();
        JTextArea addedText = null;
        boolean compact = style.isCompact();
        // The read-only button sits between reset and confirm only when the option is visible, and
        // only then is it sized against the reset button.
        if (code == 0 && compact) {
            addedText = ComponentFactory.createTextArea(CommonText.READ_ONLY_NOTICE, 30);
            readOnlyButton.setToolTipText(CommonText.READ_ONLY_TOOLTIP.getText());
            JButton resetButton = AuthDialogs.resetInputAction.createButton();
            JButton confirmButton = AuthDialogs.confirmAction.createButton();
            buttonPanel.add(resetButton, "West");
            if (style.isReadOnlyOptionVisible()) {
               buttonPanel.add(readOnlyButton, "Center");
               styleButtons(readOnlyButton, resetButton);
            }

            buttonPanel.add(confirmButton, "East");
            readOnlyPanel.add(buttonPanel, "Center");
            addedText.setOpaque(false);
            addedText.setBorder((Border)null);
            buttonPanel.setOpaque(false);
            readOnlyPanel.setOpaque(false);
        } else if (code == 0 ? style.isReadOnlyOptionVisible() : compact) {
            addedText = buildReadOnlyMessage(warningBorder, readOnlyPanel, buttonPanel, readOnlyButton, navigateCallback);
        }

        // A null addedText means neither branch built anything, so container is left untouched and
        // false is returned.
        if (addedText != null) {
            boolean result = style.isCompact();
            if (code == 0) {
               if (result) {
                  // Compact style puts the notice above the button row at index 0; the message
                  // branch has already placed its own text inside the panel.
                  readOnlyPanel.add(addedText, 0);
               }

               container.add(new JSeparator(SwingConstants.HORIZONTAL), "Before");
               container.add(readOnlyPanel);
               result = true;
            }
            return result;
        } else {
            if (code != 0) {
               AppSettings.report(new String[2]);
            }
            return false;
        }
    }

    /**
     * Fits the button to its content, then ties its height to reference. buildReadOnlyMessage
     * passes the same button as both arguments.
     */
    private static void styleButtons(JButton button, JButton reference) {
        ModernUIUtils.resizeToContent(button);
        ComponentUtils.bindHeights(reference, button);
    }

    private static BaseAction createReadOnlyButton(Runnable navigateCallback) {
        return new ReadOnlyButtonAction(CommonText.READ_ONLY_BUTTON, navigateCallback);
    }

    /**
     * Scales the font by the current UI scale factor through the login frame singleton and calls
     * protectFont before applying it.
     */
    public static void applyFont(JComponent comp, Font originalFont) {
        Font scaledFont = LoginFrameBase.getInstance().scaleFont(originalFont, UiScale.getScaleFactor());
        ComponentUtils.protectFont(comp);
        LoginFrameBase.getInstance().setComponentFont(comp, scaledFont);
    }

    /**
     * Lays the panel out horizontally in this order: message text, a 10-pixel strut, then a
     * text-only read-only button carrying the UIManager icon and foreground. The returned text
     * area signals to addReadOnlyPanel that a panel was built.
     */
    private static JTextArea buildReadOnlyMessage(Border warningBorder, JPanel panel, JPanel buttonPanel, JButton readOnlyButton, Runnable navigateCallback) {
        JTextArea readOnlyTextArea = ComponentFactory.createTextArea(CommonText.READ_ONLY_MESSAGE, 25);
        panel.setBorder(warningBorder);
        Font baseFont = panel.getFont();
        applyFont(readOnlyTextArea, baseFont);
        applyFont(readOnlyButton, baseFont);
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(readOnlyTextArea);
        panel.add(Box.createHorizontalStrut(10));
        // The button shown comes from a new action and is styled from the panel's own base font.
        JButton readOnlyActionButton = createReadOnlyButton(navigateCallback).createStyledButton(baseFont, ModernUIUtils.ButtonStyle.TEXT_ONLY);
        readOnlyActionButton.setIcon((Icon)UIManager.get("ModernreadonlyIcon"));
        readOnlyActionButton.setForeground(UIManager.getColor("ModernreadOnlyTextArea.foreground"));
        readOnlyTextArea.setForeground(UIManager.getColor("ModernreadOnlyTextArea.foreground"));
        readOnlyTextArea.setOpaque(false);
        readOnlyTextArea.setBorder((Border)null);
        LoginFrameBase.getInstance().styleButton(readOnlyActionButton);
        styleButtons(readOnlyActionButton, readOnlyActionButton);
        ComponentUtils.protectFont(panel);
        panel.add(readOnlyActionButton);
        return readOnlyTextArea;
    }

    /**
     * With the guard nonzero, a null context returns silently. Otherwise the request is stored in
     * the login state, the callback is told the login finished, and then a FinishAuthMessage built
     * with 6 is sent under loginId.
     */
    public static void performLogin(AuthContext2 context, AuthRequest request, MessageSender sender, AuthCallback callback, int loginId) {
        if ((getGuard() != 0) && context == null) {
           return;
        }
        context.getLoginState().setRequest(request);
        FinishAuthMessage finishMessage = new FinishAuthMessage(6);
        callback.notifyFinished();
        sender.send(loginId, finishMessage);
    }

    /**
     * With the guard nonzero, login needs a non-null context whose login state is enabled and not
     * locked. With the guard zero, only the enabled flag counts.
     */
    public static boolean canLogin(AuthContext2 context) {
        boolean unguarded = getGuard() == 0;
        if (!unguarded && context == null) {
           return false;
        }

        boolean stateEnabled = context.getLoginState().isEnabled();
        if (unguarded) {
           return stateEnabled;
        }

        if (!stateEnabled) {
           return false;
        }

        return !context.getLoginState().isLocked();
    }

    /**
     * Tries the named algorithm from the SUN provider first, then the default SecureRandom. It
     * falls back to java.util.Random only when neither could be created. A nextBytes failure, or
     * anything else thrown, is rethrown unchecked through sneakyThrow.
     */
    private static byte[] generateRandomKey() {
        try {
           SecureRandom random = null;

           try {
              random = SecureRandom.getInstance("SHA11PRNG", "SUN");
           } catch (Exception ignored) {
           }

           if (random == null) {
              try {
                 random = new SecureRandom();
              } catch (Exception ignored) {
              }
           }

           byte[] key = new byte[512];

           try {
              if (random != null) {
                 random.nextBytes(key);
                 return key;
              }
           } catch (Exception ex) {
              throw asException(ex);
           }

           (new Random()).nextBytes(key);
           return key;
        } catch (Throwable thrown) {
           throw sneakyThrow(thrown);
        }
    }

    /**
     * Adds a 10-pixel gap and an HTML notice whose localized text is formatted with the app name.
     * When current settings exist, it also raises the guard by one.
     */
    public static void addSecondFactorNotice(JPanel panel) {
        int currentGuard = getGuard();
        String appName = CommonText.APP_NAME.getText();
        String text = Messages.get("DSA_ad_second_factor_auth_with_app_name");
        String noticeText = AppSettings.format(text, new String[]{appName});
        panel.add(Box.createVerticalStrut(10));
        panel.add(ComponentUtils.createBorderPanel(new HtmlPanel(noticeText, BorderFactory.createEmptyBorder(0, 0, 0, 0), new JSeparator(SwingConstants.HORIZONTAL)), "West"));
        if (AppSettings.getCurrent() != null) {
           ++currentGuard;
           setGuard(currentGuard);
        }

    }

    /**
     * Every guard-dependent branch reads this value on each call, so changing it switches
     * behaviour here, in the controller and in the notifier at once.
     */
    public static void setGuard(int value) {
        guard = value;
    }

    public static int getGuard() {
        return guard;
    }

    static {
        // Sets the guard nonzero at class load, which makes the guarded branches the default.
        setGuard(74);
    }


    /**
     * Returns 0 whenever the guard is nonzero; callers only test the result against 0.
     */
    public static int computeCode() {
        if ((getGuard() == 0)) {
           return 84;
        }

        return 0;
    }

    private static Exception asException(Exception ex) {
        return ex;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so it never returns normally. The RuntimeException
        // return type lets callers write throw sneakyThrow(...) to satisfy flow analysis.
        throw (T) thrown;
    }
}
