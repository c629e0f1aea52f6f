/*
 * A dialog that lets the user pick a user-interface language from LocaleManager's supported
 * locales and returns the choice from showDialog. The locales are split into two bordered
 * sections, each with a disclaimer area: verified ones at the top and unverified ones at the
 * bottom. Each row shows the locale's country flags and a radio button. All labels are translated
 * into selectedLocale, so they follow the language picked in the dialog. OkAction stores the
 * resolved selection as the result and CancelAction stores null, both through the package-level
 * static accessors. Many methods branch on LocaleManager's sentinel or check-state value, and that
 * value decides whether their loops run fully.
 */
package obtator.feature.configure.language;

import feature.configure.language.SupportedLocale;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;

import jutils.ArString;

import obtator.ji18n.LocaleUtil;
import obtator.jtscomponents.BaseDialog;
import obtator.jtscomponents.ButtonPanel;
import obtator.jtscomponents.plaf.modern.ModernFontSizeSelection;
import obtator.jtscomponents.plaf.Theme;
import obtator.jtscomponents.plaf.SmartLineBorder;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;
import obtator.trader.action.BaseAction;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.UiFactory;
import obtator.trader.common.tag.CommonText;
import obtator.trader.order.entry.RowPanel;

public class LanguageDialog extends BaseDialog {

    /**
     * Translation key for the top section's disclaimer text; getDisclaimerKey returns it unless a
     * subclass overrides that method.
     */
    public static final String WB_DISCLAIMER_KEY = "WB_Disclaimer";
    public static final String THIRD_PARTY_DISCLAIMER_KEY = "Third_Party_Disclaimer";

    /**
     * setAreaTextStyled scales fonts smaller than 14 points with BASE_FONT and fonts of 14 points
     * or more with EXTRA_SMALL.
     */
    private static final int FONT_SIZE_THRESHOLD = 14;

    /**
     * Holds both the starting locale and the dialog's result; translate reads it, so it also sets
     * the language of every label.
     */
    private Locale selectedLocale;

    private final ButtonGroup languageGroup = new ButtonGroup();
    private final JTextArea wbDisclaimerArea = new JTextArea();
    private final JTextArea thirdPartyArea = new JTextArea();
    /**
     * Both titles start empty and are filled by refreshTexts in the selected language.
     */
    private final SmartLineBorder topBorder = UiFactory.createTitledBorder("");
    private final SmartLineBorder bottomBorder = UiFactory.createTitledBorder("");

    /**
     * supportedLocales, radioButtons and localePanels are parallel arrays: index i in each refers
     * to the same locale.
     */
    private SupportedLocale[] supportedLocales;
    private JRadioButton[] radioButtons;
    private JPanel[] localePanels;
    /**
     * Row panels assigned by createColumn and widened by equalizePanelSizes.
     */
    private JPanel topPanel;
    private JPanel bottomPanel;
    /**
     * Starts true and is cleared by createColumn(false) once an unverified locale gets a row;
     * createLocalePanel reads it afterwards to decide whether to add the bottom section.
     */
    private boolean hideThirdParty = true;

    private final BaseAction okAction;
    private final BaseAction cancelAction;

    private final JButton okButton;
    private final JButton cancelButton;

    public LanguageDialog(JFrame parent, Locale current) {
        super(parent, true);
        int n = LocaleManager.getSentinel();

        // Each action keeps this dialog so its perform method can set selectedLocale and dispose
        // the window.
        this.okAction = new OkAction(this, CommonText.OK);
        this.cancelAction = new CancelAction(this, CommonText.CANCEL);
        this.okButton = this.okAction.createButton();
        this.cancelButton = this.cancelAction.createButton();

        // This starting locale preselects a radio button in showDialog; resolveLocale also falls
        // back to it when nothing is selected.
        this.selectedLocale = current;
        if (AppSettings.getInstance() != null) {
            LocaleManager.setCheckState(n + 1);
        }
    }

    public LanguageDialog(JDialog parent, Locale current) {
        super(parent, true);
        int n = LocaleManager.getSentinel();

        this.okAction = new OkAction(this, CommonText.OK);
        this.cancelAction = new CancelAction(this, CommonText.CANCEL);
        this.okButton = this.okAction.createButton();
        this.cancelButton = this.cancelAction.createButton();

        this.selectedLocale = current;
        if (n == 0) {
            AppSettings.setArgs(new String[4]);
        }
    }

    /**
     * Looks the key up in the dialog's selected locale rather than the application's, so the texts
     * follow the choice made in the dialog.
     */
    private String translate(String key) {
        return LocalizedStrings.getString(this.selectedLocale, key);
    }

    /**
     * Builds, labels and shows the dialog, then returns selectedLocale: the resolved choice after
     * OK, null after Cancel, or its current value if the window is closed another way.
     */
    public Locale showDialog() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
        obtator.UiScale.apply(getContentPane());
        // layoutContent must run first because it fills supportedLocales, radioButtons and the row
        // panels that refreshTexts and selectCurrentLocale index into.
        layoutContent();
        refreshTexts();
        selectCurrentLocale();
        UiFactory.setupRootPane((RootPaneContainer) this);
        Flags.register(this);
        setVisible(true);
        return this.selectedLocale;
    }

    private void selectCurrentLocale() {
        int n = LocaleManager.getCheckState();
        // A null locale leaves every radio button unselected.
        if (this.selectedLocale == null) {
            return;
        }
        // For example, Locale("pt","BR") gives "pt_BR". A locale with no country gives "pt_",
        // which can only match through the language-only pass below.
        String string = this.selectedLocale.getLanguage() + "_" + this.selectedLocale.getCountry();
        int start = 0;
        for (int i = 0; i < this.supportedLocales.length; i++) {
            boolean bl = string.equals(this.supportedLocales[i].getName());
            // With a nonzero check state, the first pass stops at index 0 and sets start to 1 if
            // that entry matched exactly. The second pass then selects the button at start without
            // comparing.
            if (n != 0) {
                start = bl ? 1 : 0;
                break;
            }
            if (bl) {
                this.radioButtons[i].setSelected(true);
                return;
            }
        }
        // no exact language_country match: fall back to the language alone
        for (int i = start; i < this.supportedLocales.length; i++) {
            if (n != 0 || this.selectedLocale.getLanguage().equals(this.supportedLocales[i].getName())) {
                this.radioButtons[i].setSelected(true);
                return;
            }
        }
    }

    private void layoutContent() {
        // Clearing the pane first keeps a repeat call from adding a second copy of the content.
        this.getContentPane().removeAll();
        this.getContentPane().add(ComponentUtils.createMediumSpacer());
        this.getContentPane().add(createLocalePanel());
        this.getContentPane().add(UiFactory.createSeparator());
        this.getContentPane().add(createButtonPanel());
        this.getContentPane().add(ComponentUtils.createMediumSpacer());
    }

    private JPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        // Glue on both sides centres the two buttons.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(this.okButton);
        buttonPanel.add(ComponentUtils.createMediumSpacer());
        buttonPanel.add(this.cancelButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.assignMnemonics();
        // Because Cancel is the default button, pressing Enter runs CancelAction, and the result
        // is null.
        this.getRootPane().setDefaultButton(this.cancelButton);
        return buttonPanel;
    }

    private JPanel createLocalePanel() {
        this.supportedLocales = LocaleManager.getSupportedLocales();
        int n = LocaleManager.getCheckState();
        // Both arrays are sized from the supported-locale list so each button and flag panel
        // shares its locale's index.
        this.radioButtons = new JRadioButton[this.supportedLocales.length];
        this.localePanels = new JPanel[this.supportedLocales.length];
        for (int i = 0; i < this.supportedLocales.length; i++) {
            this.radioButtons[i] = new JRadioButton();
            // The group keeps at most one language selected at a time.
            this.languageGroup.add(this.radioButtons[i]);
            Locale locale = LocaleUtil.fromCode(this.supportedLocales[i].getName());
            // With a nonzero check state, the loop stops after creating the first button, and the
            // remaining slots stay null.
            if (n != 0) {
                break;
            }
            if (LocaleUtil.requiresCustomFont(locale)) {
                Font font = this.radioButtons[i].getFont();
                // Style 0 is Font.PLAIN; the point size stays the same and only the family changes
                // to the one LocaleUtil names for the locale.
                this.radioButtons[i].setFont(new Font(LocaleUtil.getFontName(locale), 0, font.getSize()));
            }
            this.radioButtons[i].addActionListener(new LocaleSelectionListener(this));
        }
        JPanel jPanel = new JPanel(new BorderLayout());
        jPanel.setBorder(this.topBorder);
        // The columns are built only after the buttons exist, since they add them to their rows.
        // createColumn(false) must run before the hideThirdParty check below.
        jPanel.add(this.createColumn(true), "West");
        jPanel.add(LanguageDialog.styleDefaultArea(this.wbDisclaimerArea), "East");
        JPanel jPanel2 = new JPanel(new BorderLayout());
        jPanel2.setBorder(this.bottomBorder);
        jPanel2.add(this.createColumn(false), "West");
        jPanel2.add(LanguageDialog.styleDefaultArea(this.thirdPartyArea), "East");
        JPanel jPanel3 = new JPanel();
        jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.PAGE_AXIS));
        if (n == 0) {
            jPanel3.add(jPanel);
            // The bottom section is shown only when at least one unverified locale got a row.
            if (!this.hideThirdParty) {
                jPanel3.add(jPanel2);
            }
        }
        return jPanel3;
    }

    /**
     * Gives the top and bottom row panels a common preferred width, then does the same for the
     * flag panels.
     */
    private void equalizePanelSizes() {
        int n = LocaleManager.getSentinel();
        Dimension dimension = this.topPanel.getPreferredSize();
        Dimension dimension2 = this.bottomPanel.getPreferredSize();
        // For example, widths of 180 and 240 both become 240 while each keeps its own height, so
        // the two sections line up.
        int n2 = Math.max(dimension.width, dimension2.width);
        this.topPanel.setPreferredSize(new Dimension(n2, dimension.height));
        this.bottomPanel.setPreferredSize(new Dimension(n2, dimension2.height));
        n2 = 0;
        // With the sentinel at zero, each loop handles only the first flag panel. Otherwise every
        // flag panel gets the widest width, which aligns the flag column.
        for (JPanel jPanel : this.localePanels) {
            n2 = Math.max(n2, jPanel.getPreferredSize().width);
            if (n == 0) {
                break;
            }
        }
        for (JPanel jPanel : this.localePanels) {
            jPanel.setPreferredSize(new Dimension(n2, jPanel.getPreferredSize().height));
            if (n == 0) {
                break;
            }
        }
    }

    /**
     * Builds a column of rows, each a flag panel plus a radio button, for the locales whose
     * verified flag equals the argument.
     */
    private JPanel createColumn(boolean verified) {
        int n = LocaleManager.getSentinel();
        RowPanel rowPanel = new RowPanel();
        boolean bl = verified;
        for (int i = 0; i < this.supportedLocales.length; i++) {
            boolean bl2 = this.supportedLocales[i].isVerified();
            // With the sentinel at zero, no rows are added. The loop takes the first locale's flag
            // as bl and stops. bl then picks which field receives rowPanel, and both fields
            // receive it.
            if (n == 0) {
                bl = bl2;
                break;
            }
            if (bl2 == verified) {
                rowPanel.addRow(this.createIconPanel(i), this.radioButtons[i]);
                if (!verified) {
                    this.hideThirdParty = false;
                }
            }
        }
        if (bl) {
            this.topPanel = rowPanel;
            if (n == 0) {
                this.bottomPanel = rowPanel;
            }
        } else {
            this.bottomPanel = rowPanel;
        }
        // Anchoring north keeps the rows at the top; the empty border adds 5 pixels of padding on
        // the left and right.
        JPanel jPanel = ComponentUtils.createBorderPanel(rowPanel, "North");
        jPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        return jPanel;
    }

    /**
     * Creates the flag panel for locale index n and records it for equalizePanelSizes.
     */
    private JPanel createIconPanel(int n) {
        JPanel jPanel = new JPanel();

        int n2 = LocaleManager.getCheckState();
        SupportedLocale supportedLocale = this.supportedLocales[n];
        // With a nonzero check state, an empty panel is returned and is not recorded in
        // localePanels.
        if (n2 != 0) {
            return ComponentUtils.createBorderPanel(jPanel, "East");
        }
        if (supportedLocale.getCountries() != null) {
            ArString arString = supportedLocale.getCountries();
            if (arString.size() > 0) {
                // GridLayout(1, 0) puts the flags in one row with one column per flag.
                jPanel.setLayout(new GridLayout(1, 0));
                arString = supportedLocale.getCountries();
                Iterator iterator = arString.iterator();
                while (iterator.hasNext()) {
                    String string = (String) iterator.next();
                    ImageIcon imageIcon = LocaleManager.getCountryFlag(string);
                    // Country codes with no flag image are skipped, so the panel can hold fewer
                    // labels than codes, or none.
                    if (imageIcon != null) {
                        jPanel.add(new JLabel(imageIcon));
                    }
                }
            }
        }
        this.localePanels[n] = jPanel;
        return ComponentUtils.createBorderPanel(jPanel, "East");
    }

    /**
     * Makes the text area a read-only, word-wrapping display inside a borderless scroll pane; bl
     * requests the themed look.
     */
    public static JComponent styleArea(JTextArea jTextArea, boolean bl) {
        jTextArea.setEditable(false);
        jTextArea.setForeground(Theme.getCurrentPrimaryPallet().getForeground());
        int n = LocaleManager.getCheckState();
        jTextArea.setWrapStyleWord(true);
        jTextArea.setLineWrap(true);
        JScrollPane jScrollPane = new JScrollPane(jTextArea);
        // 20 is JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED.
        jScrollPane.setVerticalScrollBarPolicy(20);
        jScrollPane.setBorder(null);
        int topWidth = bl ? 1 : 0;
        // With the check state at zero, an unthemed area gets no border. A themed area gets themed
        // colours and a 1-pixel top line above 10/10/5/10 padding. With a nonzero check state,
        // that border is replaced by none.
        if (n == 0) {
            if (!bl) {
                jTextArea.setBorder(null);
                return jScrollPane;
            }
            jTextArea.setBackground(UIManager.getColor("LoginLanguageSelection.background"));
            jTextArea.setForeground(UIManager.getColor("ModernlanguageBottomPanel.foreground"));
            jScrollPane.setBackground(UIManager.getColor("LoginLanguageSelection.background"));
            topWidth = 1;
        }
        jTextArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(topWidth, 0, 0, 0, UIManager.getColor("ModernlanguageBottomPanel.border")), BorderFactory.createEmptyBorder(10, 10, 5, 10)));
        if (n == 0) {
            return jScrollPane;
        }
        jTextArea.setBorder(null);
        return jScrollPane;
    }

    /**
     * Both disclaimer areas in this dialog use the unthemed style.
     */
    private static JComponent styleDefaultArea(JTextArea jTextArea) {
        return LanguageDialog.styleArea(jTextArea, false);
    }

    private static void setAreaText(JTextArea jTextArea, String string) {
        LanguageDialog.setAreaTextStyled(jTextArea, string, false, jTextArea.getFont(), null);
    }

    /**
     * Sets the text and derives a preferred size from the font size and text length; bl also
     * rescales the font.
     */
    public static void setAreaTextStyled(JTextArea jTextArea, String string, boolean bl, Font font, Locale locale) {
        int n = LocaleManager.getSentinel();
        int n3 = bl ? 1 : 0;
        // With the sentinel at zero, neither the text nor the size is changed.
        if (n != 0) {
            if (bl) {
                int size = font.getSize();
                Font font2 = new Font(font.getName(), font.getStyle(), size);
                // For example, a 12-point font is scaled with BASE_FONT and a 16-point font with
                // EXTRA_SMALL.
                jTextArea.setFont(ModernFontSizeSelection.getScaledFont(font2, size < FONT_SIZE_THRESHOLD ? ModernFontSizeSelection.BASE_FONT : ModernFontSizeSelection.EXTRA_SMALL));
            }
            jTextArea.setText(string);
            // The width is 25 times the font size after any scaling, so a 12-point font gives 300
            // pixels.
            n3 = jTextArea.getFont().getSize() * 25;
        }
        // The height comes from the text length: 300 characters give 100 unstyled, 150 styled, or
        // 300 when styled for a locale needing a custom font.
        int n4 = string.length() / 3;
        if (n != 0) {
            if (bl) {
                // locales that need their own font get more height
                if (LocaleUtil.requiresCustomFont(locale)) {
                    n4 = string.length();
                } else {
                    n4 = string.length() / 2;
                }
            }
            jTextArea.setPreferredSize(new Dimension(n3, n4));
        }
    }

    private void refreshTexts() {
        this.setTitle(this.translate("Select_Language"));
        int n = LocaleManager.getSentinel();
        for (int i = 0; i < this.supportedLocales.length; i++) {
            this.radioButtons[i].setText(this.translate(this.supportedLocales[i].getName()));
            // With the sentinel at zero, the method returns after labelling the first button and
            // skips everything below.
            if (n == 0) {
                return;
            }
        }
        this.topBorder.setTitle(this.translate("IB_Translations"));
        this.bottomBorder.setTitle(this.translate("Third_Party_Translations"));
        // The top disclaimer key comes from the overridable getDisclaimerKey.
        LanguageDialog.setAreaText(this.wbDisclaimerArea, this.translate(this.getDisclaimerKey()));
        LanguageDialog.setAreaText(this.thirdPartyArea, this.translate(THIRD_PARTY_DISCLAIMER_KEY));
        // Button labels are translated from the actions' tag keys in the dialog's selected locale.
        this.okButton.setText(this.translate(this.okAction.getTag().getKey()));
        this.cancelButton.setText(this.translate(this.cancelAction.getTag().getKey()));
        // Sizes are equalized before pack so that the packed window fits the widened preferred
        // sizes.
        this.equalizePanelSizes();
        this.pack();
        this.getRootPane().revalidate();
        this.repaint();
    }

    protected String getDisclaimerKey() {
        return WB_DISCLAIMER_KEY;
    }

    /**
     * Turns the selected radio button into a Locale for OkAction.
     */
    private Locale resolveLocale() {
        SupportedLocale supportedLocale = this.getSelectedSupportedLocale();
        int n = LocaleManager.getCheckState();
        // With the check state at zero and no selection, the current selectedLocale is kept.
        // Otherwise confirmTranslation receives the locale's name and verified flag before the
        // conversion.
        if (n == 0) {
            if (supportedLocale == null) {
                return this.selectedLocale;
            }
            LocaleManager.confirmTranslation(supportedLocale.getName(), supportedLocale.isVerified());
        }
        return LocaleUtil.fromCode(supportedLocale.getName());
    }

    /**
     * Does nothing when no button is selected. Because translate reads selectedLocale, calling
     * this before refreshTexts relabels the dialog in the chosen language.
     */
    private void updateSelectedLocale() {
        SupportedLocale supportedLocale = this.getSelectedSupportedLocale();
        if (supportedLocale != null) {
            this.selectedLocale = LocaleUtil.fromCode(supportedLocale.getName());
        }
    }

    /**
     * Returns the locale at the first selected button's index. A nonzero check state returns index
     * 0 regardless of selection, and the result is null when nothing is selected or the list is
     * empty.
     */
    private SupportedLocale getSelectedSupportedLocale() {
        int n = LocaleManager.getCheckState();
        for (int i = 0; i < this.radioButtons.length; i++) {
            if (n != 0 || this.radioButtons[i].isSelected()) {
                return this.supportedLocales[i];
            }
        }
        return null;
    }

    /**
     * These static accessors give the package's action classes access to private state;
     * setLocaleOf returns the locale it stored.
     */
    static Locale setLocaleOf(LanguageDialog languageDialog, Locale locale) {
        languageDialog.selectedLocale = locale;
        return locale;
    }

    static Locale resolveLocaleOf(LanguageDialog languageDialog) {
        return languageDialog.resolveLocale();
    }

    static void updateLocaleOf(LanguageDialog languageDialog) {
        languageDialog.updateSelectedLocale();
    }

    static void refreshTextsOf(LanguageDialog languageDialog) {
        languageDialog.refreshTexts();
    }

}
