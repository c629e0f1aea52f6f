/*
 * Shows the current language as a button with its flag and name, and opens a popup menu of
 * language rows plus a disclaimer below the button. populateOptions fills three shared collections
 * from the supported locales: options for the popup rows, flagIcons for the button icon, and
 * localeMap from Locale to SupportedLocale; removeAll clears them together with the children.
 * buildLayout needs that filling done first, because updateTexts reads flagIcons and
 * selectCurrentOption searches options. changeLocale pushes a new choice to the LoginFrameBase
 * context and refreshes the texts.
 */
package obtator.jclient;

import feature.configure.language.SupportedLocale;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import obtator.UiScale;
import obtator.feature.configure.language.LanguageDialog;
import obtator.feature.configure.language.LocaleManager;
import obtator.feature.configure.language.LocalizedStrings;
import obtator.ji18n.LocaleUtil;
import obtator.jsetting.JtsIniSettings;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.PaperConstants;

public class LanguageSelector extends JPanel {
    private final JButton languageButton;
    private final JTextArea wbDisclaimerArea = new JTextArea();
    private final JTextArea thirdPartyDisclaimerArea = new JTextArea();
    private final SupportedLocale[] supportedLocales;
    private JPopupMenu popupMenu;
    private List<LanguageOption> options;
    private Locale locale;
    private Font font;
    private Map<Locale, Icon> flagIcons;
    private Map<Locale, SupportedLocale> localeMap;
    private final LoginFrameBase context;
    private JLabel modeLabel;
    private JLabel extraLabel;

    public JButton getLanguageButton() {
        return languageButton;
    }

    public LanguageSelector(Locale locale, LoginFrameBase context, JLabel extraLabel) {
        this.locale = locale;
        this.context = context;
        this.font = context.scaleFont(context.defaultFont(), UiScale.getScaleFactor());
        this.options = new ArrayList<>();
        this.popupMenu = new JPopupMenu();
        this.supportedLocales = LocaleManager.getSupportedLocales();
        this.flagIcons = new HashMap<>();
        this.localeMap = new HashMap<>();
        this.extraLabel = extraLabel;
        languageButton = new JButton();
        languageButton.setFont(font);
        languageButton.setBackground(UIManager.getColor("LanguageButton.background"));
        languageButton.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
        languageButton.putClientProperty("SUPPRESS_FOCUS_EFFECT", true);
        context.styleButton(languageButton);
        // mouseListener is declared further down, but field initializers run before the
        // constructor body, so it is already set here.
        languageButton.addMouseListener(mouseListener);

        buildLayout();
    }

    public void buildLayout() {
        setOpaque(false);
        setLayout(new LanguageSelectorLayout(this));

        ComponentUtils.getPreferredWidthWithInsets(wbDisclaimerArea);
        ComponentUtils.getPreferredWidthWithInsets(thirdPartyDisclaimerArea);
        popupMenu.setBackground(UIManager.getColor("LoginLanguageSelection.background"));

        populateOptions();
        updateTexts();
        // Runs after populateOptions and updateTexts, so the popup rows already exist; the
        // disclaimer is then appended below them after a 10-pixel strut.
        selectCurrentOption();
        popupMenu.add(Box.createVerticalStrut(10));
        popupMenu.add(LanguageDialog.styleArea(wbDisclaimerArea, true));
        setBorder(BorderFactory.createEmptyBorder(LoginUiScale.pixels(ModernLoginUIConstants.Size.M), 0, 0, 0));
        add(languageButton);
        if (extraLabel != null)
            add(extraLabel);
        // White-labelled contexts stop here and get no edition label; otherwise pro branding is
        // checked before lite, so pro wins if both are set.
        if (context.isWhiteLabeled())
            return;
        if (JtsIniSettings.isProBranding()) {
            modeLabel = new JLabel(PaperConstants.PRO_LABEL.getText());
        } else if (JtsIniSettings.isLiteBranding()) {
            modeLabel = new JLabel(PaperConstants.LITE_LABEL.getText());
        }

        if (modeLabel != null)
            add(modeLabel);
    }

    private void selectCurrentOption() {
        // Proceeds only when localeMap holds at least one entry, that is, when some supported
        // locale had a country flag.
        if (hasNoLocales()) {
            SupportedLocale current = LoginFrameBase.findSupportedLocale(locale);
            if (current != null) {
                String currentName = LocalizedStrings.getLocalizedName(current);
                // Matching is by localized display name and only the first match is selected, so
                // when one language has several country rows only the first is marked.
                Optional<LanguageOption> first = options.stream()
                        .filter(o -> matchesLanguage(currentName, o))
                        .findFirst();
                if (first.isPresent()) {
                    LanguageOption languageOption = first.get();
                    languageOption.select();
                }
            }
        }
    }

    public boolean hasNoLocales() {
        return !localeMap.isEmpty();
    }

    protected void populateOptions() {
        for (SupportedLocale supportedLocale : supportedLocales) {
            String localizedName = LocalizedStrings.getLocalizedName(supportedLocale);

            // Locales with a null or empty country list get no popup row and no entry in either
            // map.
            if (supportedLocale.getCountries() != null && supportedLocale.getCountries().size() > 0) {
                for (Object country : supportedLocale.getCountries()) {
                    ImageIcon flagIcon = LocaleManager.getCountryFlag((String) country);
                    if (flagIcon != null) {
                        // Each country with a flag adds its own row, but all rows of one locale
                        // share the same key, so flagIcons and localeMap keep only the last such
                        // country. For example, a locale listing two countries that both have
                        // flags gives two popup rows with the same name, and the button later
                        // shows the second flag.
                        Locale key = LocaleUtil.fromCode(supportedLocale.getName());
                        flagIcons.put(key, flagIcon);
                        options.add(new LanguageOption(this, localizedName, flagIcon, key));
                        localeMap.put(key, supportedLocale);
                    }
                }
            }
        }
        // Rows are added to the popup after the loop, in the order built above, so the popup
        // follows the supported-locale order.
        options.stream().forEach(this::addOption);
    }

    protected JPanel createOptionPanel(String languageName, Icon flagIcon) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setOpaque(false);

        JLabel flagLabel = new JLabel(flagIcon);
        flagLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 10));
        flagLabel.setOpaque(false);

        JLabel nameLabel = new JLabel(languageName);
        nameLabel.setOpaque(false);
        JPanel middlePanel = ComponentUtils.createTransparentBoxPanel(BoxLayout.X_AXIS,
                new Component[]{flagLabel, nameLabel});
        panel.add(middlePanel, BorderLayout.WEST);

        return panel;
    }

    private void updateTexts() {
        // flagIcons.get returns null for a locale with no flag row, which leaves the button
        // without an icon; the text is the language name written in that language itself.
        languageButton.setIcon(flagIcons.get(this.locale));
        String lang = this.locale.getDisplayLanguage(this.locale);
        languageButton.setText(lang);
        LanguageDialog.setAreaTextStyled(wbDisclaimerArea, LocalizedStrings.getString(this.locale, "WB_Disclaimer"), true, font, locale);
        LanguageDialog.setAreaTextStyled(thirdPartyDisclaimerArea, LocalizedStrings.getString(this.locale, "Third_Party_Disclaimer"), true, font, locale);
    }

    public void changeLocale(Locale locale) {
        // Locales that findSupportedLocale cannot resolve are ignored and leave all state as it
        // was.
        SupportedLocale supportedLocale = LoginFrameBase.findSupportedLocale(locale);
        if (supportedLocale != null) {
            options.forEach(LanguageSelector::deselectOption);
            context.selectLocale(supportedLocale);
            LocaleManager.confirmTranslation(supportedLocale.getName(), supportedLocale.isVerified());
            // The context is given the SupportedLocale and the translation is confirmed before
            // this.locale changes; updateTexts then redraws with the new locale before the context
            // receives the plain Locale.
            this.locale = locale;
            updateTexts();
            context.changeLocale(locale);
        }
    }

    @Override
    public void removeAll() {
        // The option list and both maps are cleared along with the children, so they cannot keep
        // rows the popup no longer shows.
        super.removeAll();
        options.clear();
        flagIcons.clear();
        localeMap.clear();
        popupMenu.removeAll();
    }

    private final MouseAdapter mouseListener = new LanguageButtonMouseListener(this);

    static void showPopup(LanguageSelector selector) {
        // Opens the popup at the button's left edge directly below it, using the button height as
        // the y offset.
        selector.popupMenu.show(selector.languageButton, 0, selector.languageButton.getHeight());
    }

    static void hidePopup(LanguageSelector selector) {
        selector.popupMenu.setVisible(false);
    }

    private static void deselectOption(LanguageOption o) {
        o.deselect();
    }

    private void addOption(LanguageOption o) {
        popupMenu.add(o);
    }

    private static boolean matchesLanguage(String currentName, LanguageOption o) {
        return o.getLanguageName().equals(currentName);
    }
}
