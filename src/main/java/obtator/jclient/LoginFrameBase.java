package obtator.jclient;

import feature.configure.language.SupportedLocale;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentListener;

import jclient.ClientEnvironment;
import jutils.ArString;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.UiScale;
import obtator.autoupdate.AutoUpdatePolicy;
import obtator.autoupdate.AutoUpdateServices;
import obtator.autoupdate.ChannelCellRenderer;
import obtator.autoupdate.ChannelComboModel;
import obtator.autoupdate.IAutoUpdateService;
import obtator.autoupdate.InstallerType;
import obtator.autoupdate.PreferredChannel;
import obtator.feature.configure.language.LanguageDialog;
import obtator.feature.configure.language.LocaleManager;
import obtator.gstat.GlobalStats;
import obtator.gstat.GstatMessagePanel;
import obtator.ji18n.I18nSupport;
import obtator.ji18n.Messages;
import obtator.jclient.context.IApplicationContext;
import obtator.jclient.login.DirectoryEntry;
import obtator.jclient.login.LoginBanner;
import obtator.jclient.login.LoginContext;
import obtator.jclient.login.LoginDefaults;
import obtator.jclient.login.LoginSettings;
import obtator.jclient.login.PrivateWanServer;
import obtator.jclient.login.PrivateWanServers;
import obtator.jclient.login.StandaloneLoginSettings;
import obtator.jclient.login.UserCredentials;
import obtator.jconnection.ConnectionSettings;
import obtator.jsetting.JtsIniSettings;
import obtator.jsetting.SettingEntry;
import obtator.jsetting.SettingsHolder;
import obtator.jtscomponents.ButtonStyler;
import obtator.jtscomponents.FormTarget;
import obtator.jtscomponents.HelpLabel;
import obtator.jtscomponents.ThemedWindow;
import obtator.jtscomponents.TogglePanel;
import obtator.jtscomponents.html.HtmlPanes;
import obtator.jtscomponents.plaf.IPalletManager;
import obtator.jtscomponents.plaf.LauncherRadioButtonUI;
import obtator.jtscomponents.plaf.PaletteSwitcher;
import obtator.jtscomponents.plaf.SectionTitleBorder;
import obtator.jtscomponents.plaf.TextPaneStyles;
import obtator.jtscomponents.plaf.TitleStyle;
import obtator.jtscomponents.plaf.ComponentUIUpdater;
import obtator.jtscomponents.plaf.modern.ModernPalette;
import obtator.jtscomponents.plaf.modern.ModernStyler;
import obtator.jutils.AppSettings;
import obtator.jutils.Dialogs;
import obtator.jutils.ServerTimeClock;
import obtator.jutils.TextUtils;
import obtator.jutils.TimeConstants;
import obtator.jutils.inputmethod.SecondFieldInputMethod;
import obtator.jutils.inputmethod.InputMethodBase;
import obtator.jutils.thread.TaskTimer;
import obtator.trader.common.CommonIcons;
import obtator.trader.common.FrameHelper;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.UiUtils;
import obtator.trader.common.document.HintPasswordField;
import obtator.jutils.HintTextField;
import obtator.trader.common.url.Region;
import obtator.trader.common.url.RegionManager;
import obtator.trader.common.url.TrustedHosts;
import obtator.trader.common.url.WebRegionMgr;
import obtator.trader.order.entry.FormGrid;
import obtator.trader.order.entry.FormPanel;

/**
 * Widgets are created by field initialisers, which run before the constructor body, so every
 * method below can use them. The final fields keep one widget for the frame's lifetime, while
 * useSslBox is replaced by initConnectionSettings().
 */
public abstract class LoginFrameBase extends JFrame implements ThemedWindow, LoginFrame {

   private static final Logger logger = LogManager.getLogger(LoginFrameBase.class);

   protected static final int HORIZONTAL_GAP = 15;
   protected static final int HORIZONTAL_MARGIN = 15;
   protected static final int VERTICAL_GAP = 10;
   protected static final int SMALL_GAP = 3;
   protected static final int VERTICAL_STRUT = 6;
   protected static final String INDENT = "    ";
   /**
    * 300000 ms is five minutes; the constructor passes the same literal to the shared
    * ToolTipManager.
    */
   private static final int DISMISS_DELAY_MS = 300000;
   /**
    * Read once per frame from the installer type. When false, the channel row, the channel
    * listeners and the channel check in updateLoginButtonState() are all left out.
    */
   protected final boolean autoUpdatable = InstallerType.getInstance().isInstall4jUpdatable();
   /**
    * Host and port of the primary region, read once when the class loads.
    */
   protected static final ConnectionSettings DEFAULT_CONNECTION = new ConnectionSettings(Region.PRIMARY.getHost(),
         Region.PRIMARY.getPort());
   /**
    * Shared by every frame and set through setModernUi(). initButtons(), createProxyBox() and
    * styleButton() call it without a null check, so it has to be set before open() runs
    * setupListeners(). The constructor wires the language combo, the trading switch and the time
    * zone combo only when it is already set.
    */
   private static ModernStyler modernUi;
   protected static ModernPalette modernPalette;
   /**
    * Three-column grid shared by both FormPanels made in createOrderEntryPanel(), so labels,
    * fields and buttons line up across the primary and proxy forms. It is declared before
    * orderEntryPrimary and orderEntryProxy because their initialisers register with it.
    */
   private final FormGrid layoutSpacing = new FormGrid(3);
   private final JLabel regionLabel = new JLabel();
   private final JComboBox<Region> regionCombo = new JComboBox<>();
   private JCheckBox useSslBox = new JCheckBox();
   private JLabel sslLabel = new JLabel();
   private final JLabel settingsDirLabel = new JLabel();
   private final JTextField settingsDirField = new JTextField(15);
   private final JComboBox<DirectoryEntry> settingsDirCombo = new JComboBox<>();
   private final JButton settingsDirButton = new JButton();
   private final JLabel hostLabel = new JLabel();
   private final JLabel portLabel = new JLabel();
   private final JTextField hostField = new JTextField();
   private final HintTextField portField = (HintTextField) InputMethodBase.DEFAULT_FACTORY.install(HintTextField.create(5,
         false));
   private final JCheckBox noInternetBox = new JCheckBox();
   private final JLabel designatedServerLabel = new JLabel();
   /**
    * Filled once from PrivateWanServers.SERVERS; initServerCombo() looks up the saved connection
    * in the same list by index.
    */
   private final JComboBox<?> serverCombo = new JComboBox<>(PrivateWanServers.SERVERS.toArray());
   private final JCheckBox connectPrivateWanBox = new JCheckBox();
   private final JTextPane moreOptionsPane;
   private final JTextPane demoPane;
   private final JButton loginButton = new JButton();
   private final JButton demoButton = new JButton();
   private final JButton lookupButton = new JButton();
   private final SectionTitleBorder proxyTitle = new SectionTitleBorder("", TitleStyle.PLAIN);
   private final SectionTitleBorder privateWanTitle = new SectionTitleBorder("", TitleStyle.PLAIN);
   private final SectionTitleBorder browserTitle = new SectionTitleBorder("", TitleStyle.PLAIN);
   private final JComponent settingsPanel = UiUtils.createSettingsPanel();
   private final FormPanel orderEntryPrimary = createOrderEntryPanel();
   private final FormPanel orderEntryProxy = createOrderEntryPanel();
   private final JPanel centerPanel = new JPanel(new BorderLayout());
   private final JLabel errorLabel = new JLabel();
   private final JLabel noInternetHelp = new HelpLabel();
   private final JLabel sslHelp = new HelpLabel();
   private final JButton languageButton = new JButton();
   private final JComboBox<IPalletManager.Palette> paletteCombo = new JComboBox<>();
   private final JLabel languageLabel = new JLabel();
   private final JComboBox<?> languageCombo = new JComboBox<>(LocaleManager.getSupportedLocales());
   private final JLabel beeEntryLabel = new JLabel();
   private final JComboBox<String> beeUserCombo = new JComboBox<>();
   private final JLabel colorThemeLabel = new JLabel();
   private final JLabel timeZoneTitle = new JLabel();
   private final JLabel timeZoneValue = new JLabel();
   private final JButton timeZoneButton = new JButton();
   private final JComboBox<?> timeZoneCombo = new JComboBox<>(TimeConstants.getTimeZoneNames());
   /**
    * FlowLayout code 1 is CENTER, here with no gaps. refreshTexts() empties it and adds a fresh
    * flag label, and createButtonPanel() shows it only when it holds a component.
    */
   private final JPanel localeFlagsPanel = new JPanel(new FlowLayout(1, 0, 0));
   private final JLabel nameResolutionLabel = new JLabel();
   private final JComboBox<WebRegionMgr.CookbookMode> cookbookCombo = new JComboBox<>(WebRegionMgr.CookbookMode.MODES);
   private final ButtonStyler buttonStyler = new ButtonStyler();
   private final List<AbstractButton> buttonsList = new ArrayList<>();
   /**
    * Static, so all frames share one live/paper switch. The constructor replaces it whenever a
    * production frame is built with modernUi set, and the static helpers applyTradingMode() and
    * configureTradingSwitch() act on whichever switch was built last.
    */
   private static TogglePanel tradingModeHandler;
   private final List<JButton> smallButtons = new ArrayList<>();
   private final JLabel allowGdprLabel = new JLabel();
   private final JRadioButton yesRadio = new JRadioButton();
   private final JRadioButton noRadio = new JRadioButton();
   private final TradingModeBadge liveToggle = new TradingModeBadge();
   private final TradingModeBadge paperToggle = new TradingModeBadge();
   /**
    * Null until onTradingModeChanged() first runs. refreshLoginButtonText() reads it outside test
    * mode, so initTradingMode() in setupListeners() must come before refreshTexts(), as it does in
    * open().
    */
   private AbstractLoginDialog.TradingMode tradingMode;
   private final FrameHelper frameHelper;
   private final ExtraOptionsPanel extraPanel = new ExtraOptionsPanel();
   private final UserCredentials loginRequest;
   /**
    * Set by open() for an auto-login whose request is paper only; isPaperMode() then reports paper
    * whatever the switch shows.
    */
   private boolean forcePaper;
   private String paletteName;
   private PaletteSwitcher paletteTarget;
   /**
    * Set by applyPalette() once a palette has been applied; applyShowAllFields() then refreshes
    * the UI of the whole component tree and packs.
    */
   private boolean pendingRefresh;
   private final JLabel preferredChannelLabel = new JLabel();
   private final JComboBox<?> channelCombo = new JComboBox<>(new ChannelComboModel());
   private final JButton applyRestartButton = new JButton();
   private LoginCallback loginState;
   private final JLabel noUserNameLabel = new JLabel();
   protected final JLabel browserPathLabel = new JLabel();
   protected final JLabel browserPathIcon = new HelpLabel();
   protected final JTextField browserPathField;
   protected final JButton locateBrowserButton;
   /**
    * Default TimeZone object seen by the last refreshTimeZoneLabel(). It is compared by identity,
    * so a new TimeZone object with the same id still counts as a change.
    */
   private TimeZone lastTimeZone;
   private final IAutoUpdateService autoUpdateService;
   private GlobalStats gStatLogger;
   private final GstatMessagePanel gStatSession;
   private final TaskTimer loginTimer;
   private final ToggleArrowButton loginModeToggle;
   private boolean showAllFields;
   /**
    * Lets addCheckRowToPanel() and addCheckRow() pad only the first check row of a layout;
    * resetBorderApplied() clears it before the content is built again.
    */
   private boolean borderApplied;
   private boolean passwordPrefilled;
   /**
    * Set by initConnectionSettings() when the ini file holds a proxy configuration; nothing in
    * this class sets it back to false.
    */
   private boolean proxyConfigured;
   private BeeUserList beeUsers;
   private BeeUser selectedBeeUser;
   /**
    * Cursor to restore when setControlsEnabled(true) ends a busy phase; captured when the controls
    * are disabled.
    */
   private Cursor savedCursor;
   private boolean visibleOnce;
   /**
    * True while the controls are disabled for a login. It is volatile, so a read from another
    * thread sees the last write. It keeps the login button off, makes setEnabledIfIdle() do
    * nothing and stops the login timer.
    */
   private volatile boolean busy;
   private final ActionListener timeZoneListener;
   private final ActionListener flagListener;
   private final ActionListener demoPaneListener;
   private final ActionListener loginListener;
   private final ActionListener usernameEnterListener;
   private final ActionListener regionListener;
   private final ActionListener languageListener;
   private final DocumentListener fieldListener;
   private final JLabel serverInfoLabel;
   /**
    * Current private WAN server check, or null when none runs; while it is set,
    * updateLoginButtonState() enables the login button from its isReady().
    */
   private WanCheckTask loginValidator;
   private NameResolver nameResolver;
   private static boolean testMode;
   /**
    * Last frame constructed. Each constructor overwrites it, so with two frames getInstance()
    * returns the newer one.
    */
   private static LoginFrameBase instance;
   private final JButton cancelButton = new JButton();
   private final JLabel infoLabel = new JLabel();
   private final JLabel autoUpdateHelp = new HelpLabel();
   /**
    * Wraps errorLabel, which is declared above and so already initialised when this initialiser
    * runs.
    */
   private final StatusPanel statusPanel = new StatusPanel(this.errorLabel);

   static {
      // Every class load starts with test mode off, so isProductionMode() is true until
      // setTestMode(true) is called.
      setTestMode(false);
   }

   @Override
   public FrameHelper getFrameHelper() {
      return frameHelper;
   }

   protected JButton getDemoButton() {
      return demoButton;
   }

   public JButton getLoginButton() {
      return loginButton;
   }

   protected JLabel getRegionLabel() {
      return regionLabel;
   }

   protected JLabel getSettingsDirLabel() {
      return settingsDirLabel;
   }

   protected JButton getSettingsDirButton() {
      return settingsDirButton;
   }

   protected JLabel getDesignatedServerLabel() {
      return designatedServerLabel;
   }

   protected JLabel getTimeZoneTitle() {
      return timeZoneTitle;
   }

   protected JLabel getTimeZoneValue() {
      return timeZoneValue;
   }

   protected JButton getTimeZoneButton() {
      return timeZoneButton;
   }

   protected JComboBox<?> getTimeZoneCombo() {
      return timeZoneCombo;
   }

   protected JCheckBox getNoInternetBox() {
      return noInternetBox;
   }

   public JCheckBox getUseSslBox() {
      return useSslBox;
   }

   protected JLabel getSslLabel() {
      return sslLabel;
   }

   /**
    * In production a combo is used when the login settings list more than one directory; otherwise
    * the read-only text field is used.
    */
   protected JComponent getSettingsDirComponent() {
      boolean test = isTestMode();
      if (!test && getLoginSettings().hasMultipleDirs()) {
         return settingsDirCombo;
      }
      return settingsDirField;
   }

   protected JComboBox<?> getRegionCombo() {
      return regionCombo;
   }

   protected JComboBox<String> getBeeUserCombo() {
      return beeUserCombo;
   }

   protected ButtonStyler getButtonStyler() {
      return buttonStyler;
   }

   public boolean isShowAllFields() {
      return showAllFields;
   }

   /**
    * Decided from the login settings' misc URL on each call, not cached.
    */
   protected boolean isCookbookShown() {
      return WebRegionMgr.CookbookMode.resolveCookbookShownFromMiscUrl(getLoginSettings().getMiscUrl());
   }

   protected boolean isBusy() {
      return busy;
   }

   protected ActionListener getLoginListener() {
      return loginListener;
   }

   protected JComponent getSettingsPanel() {
      return settingsPanel;
   }

   protected FormPanel getOrderEntryPrimary() {
      return orderEntryPrimary;
   }

   protected JComponent getCenterPanel() {
      return centerPanel;
   }

   public JLabel getSslHelp() {
      return sslHelp;
   }

   protected JLabel getColorThemeLabel() {
      return colorThemeLabel;
   }

   protected JComboBox<?> getPaletteCombo() {
      return paletteCombo;
   }

   protected JLabel getAllowGdprLabel() {
      return allowGdprLabel;
   }

   protected JRadioButton getYesRadio() {
      return yesRadio;
   }

   protected JRadioButton getNoRadio() {
      return noRadio;
   }

   /**
    * The credential widgets belong to the LoginForm that a subclass returns, so these accessors
    * call getLoginFields() each time.
    */
   public JLabel getTradingModeLabel() {
      return getLoginFields().getTradingModeLabel();
   }

   protected JComboBox<AbstractLoginDialog.TradingMode> getTradingModeCombo() {
      return getLoginFields().getTradingModeCombo();
   }

   protected TradingModeBadge getLiveToggle() {
      return liveToggle;
   }

   protected TradingModeBadge getPaperToggle() {
      return paperToggle;
   }

   public boolean isPasswordPrefilled() {
      return passwordPrefilled;
   }

   protected boolean isProxyConfigured() {
      return proxyConfigured;
   }

   protected BeeUserList getBeeUsers() {
      return beeUsers;
   }

   protected DocumentListener getFieldListener() {
      return fieldListener;
   }

   JTextPane getDemoPane() {
      return demoPane;
   }

   protected JLabel getLanguageLabel() {
      return languageLabel;
   }

   /** The language button of the modern layout, with its flag popup. */
   protected LanguageSelector getLanguageSelector() {
      return new LanguageSelector(LocaleManager.getCurrentLocale(), this, null);
   }

   protected JLabel getNameResolutionLabel() {
      return nameResolutionLabel;
   }

   protected JLabel getBeeEntryLabel() {
      return beeEntryLabel;
   }

   protected JLabel getHostLabel() {
      return hostLabel;
   }

   protected JTextField getHostField() {
      return hostField;
   }

   protected JButton getLookupButton() {
      return lookupButton;
   }

   protected JLabel getPortLabel() {
      return portLabel;
   }

   protected JTextField getPortField() {
      return portField;
   }

   protected JLabel getNoInternetHelp() {
      return noInternetHelp;
   }

   protected JCheckBox getConnectPrivateWanBox() {
      return connectPrivateWanBox;
   }

   protected JComboBox<?> getServerCombo() {
      return serverCombo;
   }

   protected boolean isAutoUpdatable() {
      return autoUpdatable;
   }

   protected JLabel getNoUserNameLabel() {
      return noUserNameLabel;
   }

   public static ModernPalette getModernPalette() {
      return modernPalette;
   }

   public JTextField getUsernameField() {
      return getLoginFields().getUsernameField();
   }

   public JPasswordField getPasswordField() {
      return getLoginFields().getPasswordField();
   }

   protected UserCredentials getLoginRequest() {
      return loginRequest;
   }

   protected JToggleButton getLoginModeToggle() {
      return loginModeToggle;
   }

   @Override
   public boolean isVisibleOnce() {
      return visibleOnce;
   }

   @Override
   public String getPaletteName() {
      return paletteName;
   }

   protected JLabel getPreferredChannelLabel() {
      return preferredChannelLabel;
   }

   protected JComboBox<?> getChannelCombo() {
      return channelCombo;
   }

   protected JButton getApplyRestartButton() {
      return applyRestartButton;
   }

   public static ModernStyler getModernUi() {
      return modernUi;
   }

   public ExtraOptionsPanel getExtraPanel() {
      return extraPanel;
   }

   public TogglePanel getTradingModeHandler() {
      return tradingModeHandler;
   }

   protected JComboBox<?> getLanguageCombo() {
      return languageCombo;
   }

   protected LoginCallback getLoginState() {
      return loginState;
   }

   public GlobalStats getGStatLogger() {
      return gStatLogger;
   }

   public GstatMessagePanel getGStatSession() {
      return gStatSession;
   }

   public PreferredChannel getSelectedChannel() {
      return (PreferredChannel) channelCombo.getModel().getSelectedItem();
   }

   /**
    * In production, true when the channel picked in the combo differs, by equals(), from the
    * auto-update service's preferred channel. A changed channel keeps the login button off and
    * makes the apply-restart button visible.
    */
   public boolean isChannelChanged() {
      boolean test = isTestMode();
      boolean same = getSelectedChannel().equals(autoUpdateService.getPreferredChannel());
      if (!test) {
         same = !same;
      }
      return same;
   }

   @Override
   public void setPaletteName(String paletteName) {
      this.paletteName = paletteName;
   }

   public static void setModernUi(ModernStyler modernUi) {
      LoginFrameBase.modernUi = modernUi;
   }

   public void setLoginState(LoginCallback loginState) {
      this.loginState = loginState;
   }

   public static void setModernPalette(ModernPalette modernPalette) {
      LoginFrameBase.modernPalette = modernPalette;
   }

   protected void setShowAllFields(boolean showAllFields) {
      this.showAllFields = showAllFields;
   }

   public abstract LoginSettings getLoginSettings();

   public abstract LoginForm getLoginFields();

   protected void onBeforeShow() {
   }

   void refreshLayout() {
   }

   boolean hasAlternateCredentials() {
      return false;
   }

   protected abstract void connect(boolean privateWan, ConnectionSettings settings);

   protected abstract void onLogin();

   protected abstract void onCancel();

   protected abstract void onUseSsl();

   protected abstract void onNoUsernameLoginToDemo();

   protected void onConnectionOptionChanged(boolean selected) {
   }

   protected void onLoginOptionChanged(boolean selected) {
   }

   /**
    * The constructor registers the frame as the static instance first, then builds the listeners,
    * each given this frame, and the two link panes. The repeating TaskTimer runs every 60000 ms,
    * one minute, once controlTimer() starts it. Texts, combo items and most listeners are added
    * later, by open() through setupListeners() and refreshTexts().
    */
   public LoginFrameBase(String title, UserCredentials request) {
      super(title);
      instance = this;
      boolean prod = isProductionMode();
      this.browserPathField = new JTextField();
      this.locateBrowserButton = new JButton();
      this.autoUpdateService = AutoUpdateServices.getService();
      this.gStatSession = new GstatMessagePanel();
      this.loginTimer = TaskTimer.repeating(60000, new TimeZoneRefreshTask(this));
      this.loginModeToggle = new ToggleArrowButton(new MoreOptionsToggleAction(this));
      this.savedCursor = Cursor.getDefaultCursor();
      this.timeZoneListener = new TimeZoneComboListener(this);
      this.flagListener = new ShowAllFieldsListener(this);
      this.demoPaneListener = new DemoLoginListener(this);
      this.loginListener = new LoginButtonListener(this);
      this.usernameEnterListener = new ConnectionToggleListener(this);
      this.regionListener = new SelectRegionListener(this);
      this.languageListener = new LanguageButtonListener(this);
      this.fieldListener = new CredentialsDocumentListener(this);
      this.serverInfoLabel = new PrivateWanInfoLabel(this);
      this.nameResolver = new NameResolver(null);
      this.loginRequest = request;
      Font headerFont = this.defaultFont();
      // Plain style, one point smaller unless the locale uses full-size fonts: a 12-point label
      // font gives 11-point link panes.
      Font font = I18nSupport.usesFullSizeFont() ? headerFont : headerFont.deriveFont(0, (float) (headerFont.getSize() - 1));
      this.moreOptionsPane = HtmlPanes.getInstance().createLinkPane("", font, this.flagListener);
      TextPaneStyles.apply(this.moreOptionsPane);
      this.demoPane = HtmlPanes.getInstance().createLinkPane("", font, this.demoPaneListener);
      TextPaneStyles.apply(this.demoPane);
      this.layoutSpacing.setVerticalGap(6);
      this.layoutSpacing.setColumnInsets(1, 5);
      this.layoutSpacing.setStretch(true);
      // Bold style of the label font; the red error text is centred in the center panel.
      this.errorLabel.setFont(headerFont.deriveFont(1));
      this.errorLabel.setForeground(Color.RED);
      this.errorLabel.setHorizontalAlignment(0);
      this.centerPanel.add(Box.createVerticalStrut(6), "North");
      this.centerPanel.add(this.errorLabel, "Center");
      // Hidden until onMissingCredentials() shows it; resetFields() hides it again.
      this.centerPanel.setVisible(false);
      this.frameHelper = new FrameHelper(this);
      // The ToolTipManager is shared, so every tooltip in the application, not only this window's,
      // stays up for five minutes.
      ToolTipManager.sharedInstance().setDismissDelay(300000);
      // Code 2 is DISPOSE_ON_CLOSE, so closing the window calls the overridden dispose(), which
      // also stops the GlobalStats logger.
      this.setDefaultCloseOperation(2);
      // The root pane fires a "UI" property change when its look and feel is replaced, and
      // UiChangeListener receives it.
      this.getRootPane().addPropertyChangeListener("UI", new UiChangeListener(this));
      if (prod) {
         if (modernUi != null) {
            // Attached before selectLocale(), so the preselection of the current locale is already
            // reported to LanguageComboListener.
            this.languageCombo.addActionListener(new LanguageComboListener(this));
            SupportedLocale defaultLocale = findSupportedLocale(LocaleManager.getCurrentLocale());
            if (defaultLocale != null) {
               this.selectLocale(defaultLocale);
            }

            tradingModeHandler = new LoginTradingModeSwitch(this, liveTradingLabel(), paperTradingLabel());

            // If the formatted name of the default zone is not a known one, it is appended so the
            // combo can still show it as selected.
            String defaultTz = TimeConstants.format(TimeZone.getDefault());
            if (!TimeConstants.isKnown(defaultTz)) {
               ((DefaultComboBoxModel) this.timeZoneCombo.getModel()).addElement(defaultTz);
            }

            this.timeZoneCombo.setSelectedItem(defaultTz);
            // Attached after the preselection, so showing the default zone is not reported to the
            // listener.
            this.timeZoneCombo.addActionListener(this.timeZoneListener);
            this.styleRadio(this.yesRadio);
            this.styleRadio(this.noRadio);
         }

         // Created and started only in production; dispose() stops it.
         this.gStatLogger = new GlobalStats(this.gStatSession);
         this.gStatLogger.start();
      }

      if (!prod) {
         AppSettings.report(new String[5]);
      }
   }

   private void styleRadio(JRadioButton radio) {
      radio.putClientProperty("SUPPRESS_FOCUS_EFFECT", true);
      radio.setUI(new LauncherRadioButtonUI());
   }

   protected Font defaultFont() {
      return UIManager.getFont("Label.font");
   }

   public void selectLocale(SupportedLocale locale) {
      this.languageCombo.setSelectedItem(locale);
   }

   /**
    * In production the login timer follows the new visibility. The early return leaves the form as
    * it is unless the default time zone is on the rejected list or the cookbook mode is not
    * DEFAULT; in those cases, and on every call outside production, all fields are shown. The
    * check also runs for setVisible(false).
    */
   @Override
   public void setVisible(boolean show) {
      boolean prod = isProductionMode();
      super.setVisible(show);
      if (prod) {
         this.updateLoginTimer();
         if (!JtsIniSettings.getRejectedTimeZones().contains(TimeZone.getDefault().getID())
               && this.getLoginSettings().getCookbookMode() == WebRegionMgr.CookbookMode.DEFAULT) {
            return;
         }
      }

      this.onShowAllFields();
   }

   protected void resetBorderApplied() {
      this.borderApplied = false;
   }

   /**
    * Marks the layout invalid and packs; onMissingCredentials() uses it after the error row
    * appears.
    */
   private void repack() {
      this.invalidate();
      this.pack();
   }

   /**
    * Registers this frame with the switcher; applyPalette() only records the name until a target
    * has been set here.
    */
   public void setPaletteTarget(PaletteSwitcher target) {
      this.paletteTarget = target;
      target.register(this);
   }

   /**
    * Each panel gets 15 px side margins and joins layoutSpacing. The vertical gap of 6, the column
    * insets and the stretch are set on the grid in the constructor, after both panels exist.
    */
   protected FormPanel createOrderEntryPanel() {
      FormPanel oep = new FormPanel(this.layoutSpacing);
      oep.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));
      this.layoutSpacing.register(oep);
      return oep;
   }

   /**
    * GridLayout(0, 1) is one column with any number of rows. In the uses here the panel holds
    * nothing and shows only its titled border.
    */
   protected static JPanel createBorderedPanel(Border border) {
      JPanel panel = new JPanel(new GridLayout(0, 1));
      panel.setBorder(border);
      return panel;
   }

   /**
    * In production the language row is added to the primary form unless a saved, supported
    * language exists and the compact layout is on. The flag panel and the language button both
    * report to languageListener, and the button joins the width equalisation and button styling.
    * Returns true only when the row was added, which needs at least one supported locale.
    */
   protected boolean applyLocaleFlags() {
      boolean test = isTestMode();
      String lang = LocaleManager.loadSavedLocale();
      boolean empty = AppSettings.isEmpty(lang);
      if (test) {
         return empty;
      }

      // A supported, explicitly chosen language hides the flags until all fields are shown
      if (!empty && I18nSupport.isLanguageSupported(lang) && !this.isShowAllFields()) {
         return false;
      }

      SupportedLocale[] locales = LocaleManager.getSupportedLocales();
      if (locales.length > 0) {
         JPanel flags = createFlagPanel(locales);
         this.getOrderEntryPrimary().addRow(this.languageLabel, flags, this.languageButton);
         UiUtils.addClickListener(flags, this.languageListener);
         this.registerButton(this.languageButton);
         this.getButtonStyler().add(this.languageButton);
         return true;
      }
      return false;
   }

   /**
    * Same rule and row as applyLocaleFlags(), written into any FormTarget; addCommonRows() uses
    * it.
    */
   boolean applyLocaleFlagsTo(FormTarget target) {
      boolean test = isTestMode();
      String lang = LocaleManager.loadSavedLocale();
      boolean empty = AppSettings.isEmpty(lang);
      if (test) {
         return empty;
      }

      if (!empty && I18nSupport.isLanguageSupported(lang) && !this.isShowAllFields()) {
         return false;
      }

      SupportedLocale[] locales = LocaleManager.getSupportedLocales();
      if (locales.length > 0) {
         JPanel flags = createFlagPanel(locales);
         target.addRow(this.languageLabel, flags, this.languageButton);
         UiUtils.addClickListener(flags, this.languageListener);
         this.registerButton(this.languageButton);
         this.getButtonStyler().add(this.languageButton);
         return true;
      }
      return false;
   }

   public boolean isWhiteLabeled() {
      return InstallerType.getInstance().isInstall4jWhiteLabeled();
   }

   /**
    * In production, demo login needs a white-labelled install and an environment that does not
    * hide the try-demo option.
    */
   public boolean isDemoLoginEnabled() {
      boolean test = isTestMode();
      return test ? this.isWhiteLabeled() : this.isWhiteLabeled() && !ClientEnvironment.isHideTryDemo();
   }

   /**
    * Builds a language_country code and looks for an exact name first, then for the bare language.
    * For example Locale("pt", "BR") gives "pt_BR", and if no locale has that name, a locale named
    * "pt" is returned. A locale without a country gives "pt_", which only the second pass can
    * match. Returns null for a null locale or when nothing matches.
    */
   public static SupportedLocale findSupportedLocale(Locale locale) {
      boolean test = isTestMode();
      if (locale != null) {
         SupportedLocale[] locales = LocaleManager.getSupportedLocales();
         if (test) {
            return null;
         }
         String code = locale.getLanguage() + "_" + locale.getCountry();

         // An exact language and country match wins over a language-only match
         for (SupportedLocale candidate : locales) {
            if (code.equals(candidate.getName())) {
               return candidate;
            }
         }
         for (SupportedLocale candidate : locales) {
            if (locale.getLanguage().equals(candidate.getName())) {
               return candidate;
            }
         }
         return null;
      }
      return null;
   }

   /**
    * In production, an unsupported current locale yields an empty label with no click listener.
    * Otherwise the result is the locale's flag label, which reports clicks to flagListener, a
    * ShowAllFieldsListener.
    */
   private JLabel createLanguageLabel() {
      boolean prod = isProductionMode();
      SupportedLocale locale = findSupportedLocale(LocaleManager.getCurrentLocale());
      JLabel label = new JLabel();
      if (prod && locale == null) {
         return label;
      }
      label = createFlagLabel(locale);
      UiUtils.addClickListener(label, this.flagListener);
      return label;
   }

   /**
    * Returns a label for the first country of the locale that has a flag icon, or null when none
    * has one. Under a UI scale other than 1 the icon is redrawn as a square of the scaled height,
    * with hint 4, SCALE_SMOOTH.
    */
   private static JLabel createFlagLabel(SupportedLocale locale) {
      ArString flags = locale.getCountries();
      boolean prod = isProductionMode();

      for (int i = 0; i < flags.size(); ++i) {
         ImageIcon flagIcon = LocaleManager.getCountryFlag(flags.get(i));
         if (!prod) {
            break;
         }
         if (flagIcon != null) {
            float currentScale = UiScale.getScaleFactor();
            if (currentScale != 1.0F) {
               int targetIconSize = UiScale.scale(flagIcon.getIconHeight());
               flagIcon = new ImageIcon(flagIcon.getImage().getScaledInstance(targetIconSize, targetIconSize, 4));
            }

            return new JLabel(flagIcon);
         }
      }

      return null;
   }

   /**
    * Collects flags across all locales, keyed by country name, so a country shared by several
    * locales gets one icon, and countries without an icon are skipped. The layout becomes one row
    * of equal cells once a locale lists a country, and the panel gets a 1 px empty border.
    */
   private static JPanel createFlagPanel(SupportedLocale[] locales) {
      JPanel panel = new JPanel();
      boolean prod = isProductionMode();
      Set<String> loadedFlags = new HashSet<>();

      for (SupportedLocale locale : locales) {
         if (!prod) {
            return panel;
         }
         if (locale.getCountries() != null) {
            ArString flags = locale.getCountries();
            if (flags.size() > 0) {
               panel.setLayout(new GridLayout(1, 0));

               Iterator iterator = locale.getCountries().iterator();
               while (iterator.hasNext()) {
                  String flagName = (String) iterator.next();
                  ImageIcon flagIcon = LocaleManager.getCountryFlag(flagName);
                  if (flagIcon != null) {
                     if (loadedFlags.contains(flagName)) {
                        continue;
                     }

                     loadedFlags.add(flagName);
                     panel.add(new JLabel(flagIcon));
                     // At most eight flags are shown
                     if (loadedFlags.size() == 8) {
                        break;
                     }
                  }
               }
            }
         }
      }
      panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      return panel;
   }

   /**
    * Left out for restricted installs. The row holds the designated server label, the name
    * resolution label and the cookbook combo, spaced by 15 px struts, with glue keeping them
    * left-aligned.
    */
   protected void addCookbookRow(JPanel center) {
      if (AppSettings.isRestricted()) {
         return;
      }

      JPanel row = new JPanel(new BorderLayout());
      JPanel flow = new JPanel();
      flow.setLayout(new BoxLayout(flow, 2));
      flow.add(this.getDesignatedServerLabel());
      flow.add(Box.createHorizontalStrut(15));
      flow.add(this.nameResolutionLabel);
      flow.add(Box.createHorizontalStrut(15));
      flow.add(this.cookbookCombo);
      flow.add(Box.createHorizontalStrut(15));
      flow.add(Box.createHorizontalGlue());
      row.add(flow);
      center.add(Box.createVerticalStrut(6));
      center.add(row);
      // A null minimum size hands the minimum back to the combo's UI delegate.
      this.cookbookCombo.setMinimumSize((Dimension) null);
      ComponentUtils.setMaxHeightToPreferred(this.cookbookCombo);
   }

   /**
    * Left out where the proxy is not configurable. orderEntryProxy is emptied first, so building
    * the content again does not repeat its rows. The third row puts the no-internet check box in
    * the middle column between empty labels, keeping the grid's three columns.
    */
   protected void addProxyRow(JPanel center) {
      if (!isProxyConfigurable()) {
         return;
      }
      JPanel proxyOuter = new JPanel(new BorderLayout());
      proxyOuter.add(createBorderedPanel(this.proxyTitle), "North");
      this.orderEntryProxy.removeAll();
      this.orderEntryProxy.addRow(this.hostLabel, this.hostField, this.lookupButton);
      this.orderEntryProxy.addRow(this.portLabel, this.portField, SecondFieldInputMethod.createIndicatorPanel(true));
      JPanel chkRow = createCheckRow(this.getNoInternetBox(), this.noInternetHelp);
      chkRow.add(Box.createHorizontalGlue());
      this.orderEntryProxy.addRow(new JLabel(), chkRow, new JLabel());
      proxyOuter.add(this.orderEntryProxy, "Center");
      center.add(Box.createVerticalStrut(6));
      center.add(proxyOuter);
      this.registerButton(this.lookupButton);
   }

   /**
    * A titled empty panel sits on top, then a column indented 15 px: the private WAN check box,
    * then the server combo with its info label. Each row is left-aligned by trailing glue and
    * separated by 6 px struts.
    */
   protected void addPrivateWanRow(JPanel center) {
      JPanel wanOuter = new JPanel(new BorderLayout());
      JPanel wanFormHolder = createBorderedPanel(this.privateWanTitle);
      wanOuter.add(wanFormHolder, "North");
      JPanel wanContent = new JPanel();
      wanContent.setLayout(new BoxLayout(wanContent, 3));
      wanContent.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
      JPanel checkRow = new JPanel();
      checkRow.setLayout(new BoxLayout(checkRow, 2));
      checkRow.add(this.connectPrivateWanBox);
      checkRow.add(Box.createHorizontalGlue());
      wanContent.add(Box.createVerticalStrut(6));
      wanContent.add(checkRow);
      JPanel serverSubLabelRow = new JPanel();
      serverSubLabelRow.setLayout(new BoxLayout(serverSubLabelRow, 2));
      serverSubLabelRow.add(this.getDesignatedServerLabel());
      serverSubLabelRow.add(Box.createHorizontalStrut(15));
      serverSubLabelRow.add(this.serverCombo);
      serverSubLabelRow.add(Box.createHorizontalStrut(15));
      serverSubLabelRow.add(this.serverInfoLabel);
      serverSubLabelRow.add(Box.createHorizontalStrut(15));
      serverSubLabelRow.add(Box.createHorizontalGlue());
      wanContent.add(Box.createVerticalStrut(6));
      wanContent.add(serverSubLabelRow);
      wanContent.add(Box.createVerticalStrut(6));
      wanOuter.add(wanContent, "Center");
      center.add(Box.createVerticalStrut(6));
      center.add(wanOuter);
      this.serverCombo.setMinimumSize((Dimension) null);
      ComponentUtils.setMaxHeightToPreferred(this.serverCombo);
   }

   /**
    * Same framing as the private WAN row, with one line holding the label, the help icon, the
    * read-only path field and the Locate button. Resizes of the settings directory label and of
    * the Locate button are reported to OwnerResizeListener.
    */
   protected void addBrowserRow(JPanel center) {
      JPanel outerpanel = new JPanel(new BorderLayout());
      JPanel formHolder = createBorderedPanel(this.browserTitle);
      outerpanel.add(formHolder, "North");
      JPanel browserForm = new JPanel();
      browserForm.setLayout(new BoxLayout(browserForm, 3));
      this.browserPathIcon.setToolTipText(Messages.get("Browser_path_tooltip"));
      this.locateBrowserButton.setHorizontalAlignment(0);
      this.settingsDirLabel.addComponentListener(new OwnerResizeListener(this));
      this.locateBrowserButton.addComponentListener(new OwnerResizeListener(this));
      JPanel internalPanel = new JPanel();
      internalPanel.setLayout(new BoxLayout(internalPanel, 0));
      internalPanel.add(this.browserPathLabel);
      internalPanel.add(this.browserPathIcon);
      internalPanel.add(Box.createHorizontalStrut(10));
      internalPanel.add(this.browserPathField);
      internalPanel.add(Box.createHorizontalStrut(10));
      internalPanel.add(this.locateBrowserButton);
      internalPanel.add(Box.createHorizontalStrut(10));
      browserForm.add(Box.createVerticalStrut(6));
      browserForm.add(internalPanel);
      browserForm.add(Box.createVerticalStrut(6));
      outerpanel.add(browserForm, "Center");
      center.add(Box.createVerticalStrut(6));
      center.add(outerpanel);
      this.serverCombo.setMinimumSize((Dimension) null);
      ComponentUtils.setMaxHeightToPreferred(this.serverCombo);
   }

   /**
    * Stacks, from the bottom, the button bar, the settings panel and the login banner; above them,
    * the extra options panel is centred between two glues. The 5 px bottom border keeps the
    * buttons off the window edge.
    */
   protected void addButtonRow(JPanel panel) {
      JPanel owner = ComponentUtils.createBorderPanel(this.createButtonPanel(), "South");
      owner.add(this.getSettingsPanel(), "Center");
      owner.add(LoginBanner.create(), "North");
      owner.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
      Box b = new Box(0);
      b.add(Box.createHorizontalGlue());
      b.add(this.extraPanel);
      b.add(Box.createHorizontalGlue());
      JPanel rp = ComponentUtils.createBorderPanel(b, "Center");
      rp.add(owner, "South");
      panel.add(rp);
   }

   /**
    * Sets every localised text from the current Messages bundle, so it runs after each locale
    * change and once from open(). It needs the trading switch, the LoginForm and a non-null
    * tradingMode, so setupListeners() has to run before it. The flag label is rebuilt because its
    * image depends on the current locale.
    */
   protected void refreshTexts() {
      this.lookupButton.setText(Messages.get("Lookup"));
      boolean test = isTestMode();
      this.regionLabel.setText(Messages.get("Region"));
      this.designatedServerLabel.setText(Messages.get("Select_designated_server"));
      this.settingsDirLabel.setText(Messages.get("SettingDir"));
      this.settingsDirField.setToolTipText(Messages.get("SettingsDir_Tip"));
      this.settingsDirButton.setText(Messages.get("Browse"));
      this.demoButton.setText(Messages.get("Try_demo"));
      // The language's name in that same language: a German locale shows "Deutsch".
      this.languageButton.setText(LocaleManager.getCurrentLocale().getDisplayLanguage(LocaleManager.getCurrentLocale()));
      this.refreshLoginButtonText();
      this.colorThemeLabel.setText(Messages.get("Color_Theme"));
      this.languageLabel.setText(Messages.get("Select_language"));
      this.beeEntryLabel.setText(Messages.get("BEE_Entry"));
      this.hostLabel.setText(Messages.get("Host"));
      this.portLabel.setText(Messages.get("Port"));
      this.getTradingModeHandler().setTexts(Messages.get("Live_Trading"), Messages.get("Paper_Trading"));
      // The hints are set only when the form's fields are the hint-aware subclasses; plain fields
      // get no hint.
      boolean hasHint = this.getUsernameField() instanceof HintTextField;
      if (!test) {
         if (hasHint) {
            ((HintTextField) this.getUsernameField()).setHint(Messages.get("User_Name"));
         }
         hasHint = this.getPasswordField() instanceof HintPasswordField;
      }

      if (hasHint) {
         ((HintPasswordField) this.getPasswordField()).setHint(Messages.get("Password"));
      }

      this.timeZoneTitle.setText(Messages.get("Time_Zone"));
      if (test) {
         this.sslLabel.setText(Messages.get(Messages.get("SSL")));
      } else {
         this.sslLabel.setText(Messages.get("SSL"));
         this.noUserNameLabel.setText(JtsIniSettings.isNoUserNameHidden() ? " " : Messages.get("No_user_name"));
      }

      this.allowGdprLabel.setText(Messages.get("Allow_GDPR_for_Demo"));
      this.yesRadio.setText(Messages.get("yes"));
      this.noRadio.setText(Messages.get("no"));
      this.errorLabel.setText(Messages.get("Enter_username_password"));
      this.getLoginFields().updateLabels();
      this.noInternetBox.setText(Messages.get("No_Internet_Connectivity"));
      this.connectPrivateWanBox.setText(Messages.get("Connect_through_private_WAN"));
      this.moreOptionsPane.setText(HtmlPanes.link(Messages.get("More_options")));
      this.demoPane.setText(HtmlPanes.link(Messages.get(this.demoLabelText())));
      // Messages.format fills the product name into the tip.
      this.noInternetHelp.setToolTipText(Messages.format("No_Internet_Tip", AppSettings.getProductName()));
      this.sslHelp.setToolTipText(Messages.get("Use_SSL_Tip"));
      // The four-space INDENT value shifts each section title right from the start of its border.
      this.proxyTitle.setTitle("    " + Messages.get("Proxy_Settings"));
      this.privateWanTitle.setTitle("    " + Messages.get("Private_WAN_Settings"));
      this.browserTitle.setTitle("    " + Messages.get("Browser_settings"));
      this.locateBrowserButton.setText(Messages.get("Locate"));
      this.browserPathLabel.setText("    " + Messages.get("Browser_Path"));
      this.loginModeToggle.updateText();
      this.localeFlagsPanel.removeAll();
      this.localeFlagsPanel.add(this.createLanguageLabel());
      this.refreshAutoUpdateText();
      if (!test) {
         if (this.autoUpdatable) {
            this.preferredChannelLabel.setText(Messages.get("Preferred_Channel"));
            this.applyRestartButton.setText(Messages.get("Apply_Restart"));
         }
      }

      this.nameResolutionLabel.setText(Messages.get("Name_resolution"));
      if (AppSettings.getOverride() != null) {
         setTestMode(!test);
      }
   }

   /**
    * Outside test mode the paper text is chosen when the trading mode is paper, so tradingMode
    * must not be null here.
    */
   protected void refreshLoginButtonText() {
      boolean test = isTestMode();
      if (!test && this.tradingMode.paperMode()) {
         this.loginButton.setText(Messages.get("Paper_Log_in"));
         return;
      }
      this.loginButton.setText(Messages.get("Log_in"));
   }

   protected void refreshForeground() {
      this.allowGdprLabel.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
      this.yesRadio.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
      this.noRadio.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
   }

   /**
    * Returns a message key, not text; refreshTexts() resolves it for the demo link. As a side
    * effect, the no-user-name label gets its text.
    */
   protected String demoLabelText() {
      this.getNoUserNameLabel().setText(Messages.get("No_user_name"));
      return "Try_the_demo";
   }

   protected void refreshAutoUpdateText() {
      this.getLoginFields().updateDemoArea();
   }

   protected void onTextsRefreshed() {
   }

   /**
    * In production the bar holds, left to right, the More options link and flag panel (compact
    * layout only), then the login, demo and cancel buttons between two glues, then the
    * more-options toggle.
    */
   protected JPanel createButtonPanel() {
      boolean prod = isProductionMode();
      JPanel panel = new ButtonBarPanel(this);
      panel.setLayout(new BoxLayout(panel, 2));
      int width = 0;
      if (prod) {
         if (!this.showAllFields) {
            ComponentUtils.lockSizeToPreferred(this.moreOptionsPane);
            panel.add(ComponentUtils.createSmallHGap());
            panel.add(this.moreOptionsPane);
            panel.add(ComponentUtils.createSmallHGap());
            // Width of what sits left of the first glue. For example, an 80 px link with 3 px gaps
            // on each side gives 86, and a 20 px flag panel with its gap adds 23, for 109; with a
            // 30 px toggle the rigid area below is 79 px.
            width = this.moreOptionsPane.getPreferredSize().width + ComponentUtils.SMALL_GAP.width * 2;
            if (this.localeFlagsPanel.getComponentCount() > 0) {
               panel.add(this.localeFlagsPanel);
               panel.add(ComponentUtils.createSmallHGap());
               width += this.localeFlagsPanel.getPreferredSize().width + ComponentUtils.SMALL_GAP.width;
            }
         }

         panel.add(Box.createHorizontalGlue());
         panel.add(this.loginButton);
         panel.add(ComponentUtils.createSmallHGap());
         panel.add(this.demoButton);
         panel.add(ComponentUtils.createSmallHGap());
         panel.add(this.cancelButton);
         panel.add(Box.createHorizontalGlue());
      }

      JToggleButton loginModeToggle = this.getLoginModeToggle();
      if (prod) {
         if (!this.showAllFields) {
            // Balances the left-hand links so the buttons stay centred
            int preferredWidth = width - loginModeToggle.getPreferredSize().width;
            panel.add(Box.createRigidArea(new Dimension(preferredWidth, 0)));
         }

         panel.add(loginModeToggle);
         // This call also packs the window and queues a deferred repack.
         this.toggleExtraPanel();
         panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
      }

      this.equalizeButtonSizes();
      return panel;
   }

   /**
    * Preferred sizes are cleared first, so both buttons are measured from their current text
    * rather than from an earlier locked size. Both then take the larger width, keeping their
    * heights: 70 and 92 px become 92 and 92, and are locked to that size.
    */
   protected void equalizeButtonSizes() {
      this.loginButton.setPreferredSize((Dimension) null);
      this.demoButton.setPreferredSize((Dimension) null);
      int width = Math.max(this.loginButton.getPreferredSize().width, this.demoButton.getPreferredSize().width);
      this.loginButton.setPreferredSize(new Dimension(width, this.loginButton.getPreferredSize().height));
      this.demoButton.setPreferredSize(new Dimension(width, this.demoButton.getPreferredSize().height));
      ComponentUtils.lockSizeToPreferred(this.loginButton);
      ComponentUtils.lockSizeToPreferred(this.demoButton);
   }

   /**
    * Outside test mode, the left and right margins shrink to 2 px. The top and bottom margins are
    * zeroed unless the settings list several directories. The size is then recomputed and locked.
    */
   protected void tightenButton(AbstractButton button) {
      boolean test = isTestMode();
      Insets margins = button.getMargin();
      if (!test) {
         if (!this.getLoginSettings().hasMultipleDirs()) {
            margins.top = 0;
            margins.bottom = 0;
         }

         button.setMargin(new Insets(margins.top, 2, margins.bottom, 2));
         button.setPreferredSize((Dimension) null);
         ComponentUtils.lockSizeToPreferred(button);
      }
   }

   /**
    * In production, three passes over the registered buttons: tighten each, find the widest
    * preferred width, then give that width to all and lock it. With widths of 60, 75 and 48 px,
    * every button ends 75 px wide. The second iterator is replaced before the third pass because
    * the second pass used it up.
    */
   protected void equalizeButtonWidths() {
      boolean prod = isProductionMode();
      Iterator<AbstractButton> buttons = this.buttonsList.iterator();
      while (buttons.hasNext()) {
         this.tightenButton(buttons.next());
         if (!prod) {
            break;
         }
      }

      int maxWidth = 0;
      Iterator<AbstractButton> widths = this.buttonsList.iterator();
      while (true) {
         if (widths.hasNext()) {
            maxWidth = Math.max(widths.next().getPreferredSize().width, maxWidth);
            if (!prod) {
               break;
            }
            continue;
         }
         widths = this.buttonsList.iterator();
         break;
      }

      while (widths.hasNext()) {
         AbstractButton button = widths.next();
         ComponentUtils.setPreferredWidth(button, maxWidth);
         ComponentUtils.lockSizeToPreferred(button);
         if (!prod) {
            break;
         }
      }
   }

   /**
    * The helper sits at the top of its own border panel, so it lines up with the top of the box, 3
    * px to its right. The whole row is pinned west so it does not stretch across the form.
    */
   protected static JPanel createCheckRow(JCheckBox checkBox, JLabel helper) {
      JPanel proxyPanel = new JPanel();
      proxyPanel.setLayout(new BoxLayout(proxyPanel, 2));
      proxyPanel.add(checkBox);
      proxyPanel.add(Box.createHorizontalStrut(3));
      proxyPanel.add(ComponentUtils.createBorderPanel(helper, "North"));
      return ComponentUtils.createBorderPanel(proxyPanel, "West");
   }

   /**
    * Fills and wires the widgets; open() calls it once, and each call adds another set of
    * listeners. initTradingMode() sets tradingMode here, which the login button text needs later,
    * and initButtons() comes last.
    */
   protected void setupListeners() {
      this.populateCredentials();
      boolean test = isTestMode();
      this.initProxyFields();
      this.populateRegions();
      this.initCookbook();
      this.initConnectionSettings();
      this.initPrivateWan();
      this.initPalette();
      this.initTradingMode();
      this.initTimeZoneButton();
      this.refreshBrowserPath();
      this.initBeeUsers();
      this.languageButton.addActionListener(this.languageListener);
      this.languageLabel.setHorizontalAlignment(4);
      this.beeEntryLabel.setHorizontalAlignment(4);
      this.colorThemeLabel.setHorizontalAlignment(4);
      this.buttonStyler.add(this.demoButton);
      if (!test) {
         if (this.autoUpdatable) {
            this.initChannelCombo();
            this.buttonStyler.add(this.applyRestartButton);
            // The channel cannot be changed while installed launchers are running.
            boolean launchersRunning = this.autoUpdateService.areInstalledLaunchersRunning();
            this.channelCombo.setEnabled(!launchersRunning);
            this.applyRestartButton.setEnabled(!launchersRunning);
         }

         // The settings directory and browser path change only through the Browse and Locate
         // choosers, so their fields are read-only and skipped by focus traversal.
         this.settingsDirField.setEditable(false);
         this.settingsDirField.setFocusable(false);
         this.browserPathField.setEditable(false);
         this.browserPathField.setFocusable(false);
         this.proxyTitle.setTitleInsets(new Insets(0, 0, 0, 0));
         this.privateWanTitle.setTitleInsets(new Insets(0, 0, 0, 0));
         this.settingsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
         this.getRegionLabel().setHorizontalAlignment(4);
         this.getSettingsDirLabel().setHorizontalAlignment(4);
         this.hostLabel.setHorizontalAlignment(4);
         this.portLabel.setHorizontalAlignment(4);
         this.loginButton.addActionListener(this.loginListener);
         this.getLoginFields().addListeners(this.usernameEnterListener);
         this.locateBrowserButton.addActionListener(new LocateBrowserListener(this));
         this.settingsDirButton.addActionListener(event -> this.onBrowse());
         this.demoButton.addActionListener(new DemoLoginListener(this));
         this.addWindowListener(new LoginWindowListener(this));
         // Hidden here; refreshApplyRestartButton() shows it once a different channel is picked.
         this.applyRestartButton.setVisible(false);
         this.applyRestartButton.addActionListener(new ApplyRestartListener(this));
      }

      this.initButtons();
   }

   /**
    * modernUi must be set. smallButtons is cleared before it is refilled, so a later call does not
    * list the same buttons twice, and refreshButtonStyles() can run again after a palette change
    * to recolour them.
    */
   public void initButtons() {
      modernUi.applySmall(this.locateBrowserButton);
      this.locateBrowserButton.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
      modernUi.applySmall(this.lookupButton);
      this.lookupButton.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
      this.loginButton.putClientProperty("extraHeight", 5);
      modernUi.applyDefault(this.loginButton);
      modernUi.applyDefault(this.applyRestartButton);
      this.applyRestartButton.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
      this.smallButtons.clear();
      this.smallButtons.add(this.locateBrowserButton);
      this.smallButtons.add(this.lookupButton);
      this.refreshButtonStyles();
   }

   protected void refreshButtonStyles() {
      this.smallButtons.forEach(LoginFrameBase::styleSmallButton);
   }

   protected void refreshBrowserPath() {
      this.browserPathField.setText(this.getLoginSettings().getBrowserPath());
   }

   /**
    * In production, with several directories, the combo lists every entry and preselects the first
    * one marked default, or else the first entry. With a single directory, the field shows the
    * absolute path of the first entry. list[0] is read in both the no-default and the
    * single-directory case, so the entry list must not be empty.
    */
   protected void populateCredentials() {
      DirectoryEntry[] list = this.getLoginSettings().getDirectoryEntries();
      boolean prod = isProductionMode();
      if (prod) {
         if (this.getLoginSettings().hasMultipleDirs()) {
            this.settingsDirCombo.removeAllItems();
            DirectoryEntry defaultItem = null;

            // The first entry marked as default is preselected, otherwise the first one
            for (int i = 0; i < list.length; ++i) {
               this.settingsDirCombo.addItem(list[i]);
               if (defaultItem == null && list[i].isDefault()) {
                  defaultItem = list[i];
               }
            }

            if (defaultItem == null) {
               defaultItem = list[0];
            }

            this.settingsDirCombo.setSelectedItem(defaultItem);
            ListCellRenderer cellRenderer = this.settingsDirCombo.getRenderer();
            this.settingsDirCombo.setRenderer(new DirectoryEntryRenderer(this, cellRenderer));
            // Fixed 155 px width, keeping the combo's own preferred height.
            this.settingsDirCombo.setPreferredSize(new Dimension(155, this.settingsDirCombo.getPreferredSize().height));
            // Attached after the preselection, so the preselection does not reach it.
            this.settingsDirCombo.addActionListener(new DirectoryComboListener(this));
            return;
         }
      }

      this.settingsDirField.setText((new File(list[0].getPath())).getAbsolutePath());
   }

   /**
    * Reads the host, port and no-internet flag from the first three proxy entries of the ini file.
    * With fewer entries it logs a warning and returns without touching the fields. In production a
    * port of 0 or less shows as an empty field: 0 gives "", 8080 gives "8080". onNoInternet() then
    * decides which fields are enabled.
    */
   protected void initProxyFields() {
      boolean test = isTestMode();
      if (!test) {
         if (!isProxyConfigurable()) {
            return;
         }
         this.buttonStyler.add(this.lookupButton);
         this.noInternetBox.addActionListener(new NoInternetListener(this));
         this.lookupButton.addActionListener(new ProxyLookupListener(this));
      }

      SettingEntry[] proxyInfo = JtsIniSettings.getProxyEntriesFor(JtsIniSettings.getFilePath());
      if (!test && proxyInfo.length < 3) {
         logger.warn("Invalid proxy info: " + proxyInfo);
         return;
      }

      String proxyHost = proxyInfo[0].getValue();
      int port = proxyInfo[1].getNumber();
      boolean noInternet = proxyInfo[2].getBoolean();
      this.hostField.setText(proxyHost);
      String portStr;
      if (!test) {
         if (port <= 0) {
            portStr = "";
         } else {
            portStr = Integer.toString(port);
         }
      } else {
         portStr = Integer.toString(port);
      }

      this.portField.setText(portStr);
      this.noInternetBox.setSelected(noInternet);
      this.onNoInternet();
   }

   /**
    * Replaces useSslBox with a box styled by modernUi, so this must run before anything keeps a
    * reference to the old box. Only Boolean.TRUE selects it; a null SSL status counts as off.
    */
   protected void initConnectionSettings() {
      this.useSslBox = this.createProxyBox();
      boolean useSsl = Boolean.TRUE.equals(this.getLoginSettings().getConnection().getSslStatus());
      this.getUseSslBox().setSelected(useSsl);
      this.getUseSslBox().setBorder((Border) null);
      this.useSslBox.addActionListener(new UseSslListener(this));
      if (JtsIniSettings.getProxyConfiguration(JtsIniSettings.getFilePath()) != null) {
         this.proxyConfigured = true;
      }
   }

   /**
    * beeUsers stays null when BEE is disabled. In production nothing is wired in that case, and
    * buildContentPane() leaves the BEE row out.
    */
   protected void initBeeUsers() {
      boolean test = isTestMode();
      this.beeUsers = JtsIniSettings.isBeeEnabled() ? new BeeUserList() : null;
      if (!test && this.beeUsers == null) {
         return;
      }

      this.beeUsers.fillComboBox(this.beeUserCombo);
      this.beeUserCombo.addActionListener(this::onBeeUserChanged);
   }

   protected JCheckBox createProxyBox() {
      return getModernUi().createCheckBox(this.defaultFont());
   }

   protected void initPrivateWan() {
      this.initServerCombo();
      this.connectPrivateWanBox.addActionListener(new PrivateWanCheckListener(this));
      this.serverCombo.addActionListener(new ServerComboListener(this));
   }

   /**
    * In production the old check's timer is cancelled before the new check replaces it, so the
    * state comes from the newest check only. The login button is then recomputed against that
    * check.
    */
   private void restartServerValidation() {
      boolean test = isTestMode();
      if (!test) {
         if (this.loginValidator != null) {
            WanCheckTask.cancelTimerOf(this.loginValidator);
         }

         this.loginValidator = new WanCheckTask(this);
      }
      this.updateLoginButtonState();
   }

   /**
    * The saved mode is selected before the listener is attached, so restoring it is not reported
    * as a change.
    */
   protected void initCookbook() {
      this.initCookbookSelection();
      this.cookbookCombo.addActionListener(new CookbookModeListener(this));
   }

   private static final String liveTradingLabel() {
      return Messages.get("Live_Trading");
   }

   public static final String paperTradingLabel() {
      return Messages.get("Paper_Trading");
   }

   /**
    * Outside test mode, null or empty gives live, "p" in any case gives paper, and any other value
    * gives live: "P" gives paper, "x" gives live.
    */
   private static final String tradingModeLabel(String tradingMode) {
      boolean test = isTestMode();
      boolean paper = AppSettings.isEmpty(tradingMode);
      if (!test) {
         if (paper) {
            return liveTradingLabel();
         }
         paper = tradingMode.equalsIgnoreCase("p");
      }
      return paper ? paperTradingLabel() : liveTradingLabel();
   }

   /**
    * In production nothing is written when the login has no trading mode; otherwise "p" or "l" is
    * saved, and forcePaper also counts as paper.
    */
   protected void saveTradingMode() {
      boolean prod = isProductionMode();
      boolean paper = this.hasTradingMode();
      if (prod) {
         if (!paper) {
            return;
         }
         paper = this.isPaperMode();
      }

      String mode = paper ? "p" : "l";
      JtsIniSettings.saveTradingMode(JtsIniSettings.getFilePath(), mode);
   }

   /**
    * loadAndRun() registers the callback with the form; the direct call then sets tradingMode at
    * once, before any change happens.
    */
   protected void initTradingMode() {
      this.getLoginFields().loadAndRun(this::onTradingModeChanged);
      this.onTradingModeChanged();
   }

   /**
    * Outside test mode, paper means forcePaper, or a trading mode that applies and is set to
    * PAPER.
    */
   public boolean isPaperMode() {
      return isTestMode() ? this.forcePaper
            : this.forcePaper || this.hasTradingMode() && this.tradingMode == AbstractLoginDialog.TradingMode.PAPER;
   }

   public boolean isLiveMode() {
      if (!isTestMode() && !this.hasTradingMode()) {
         return false;
      }
      return this.tradingMode == AbstractLoginDialog.TradingMode.LIVE;
   }

   public BeeUser getBeeUser() {
      return this.selectedBeeUser;
   }

   /**
    * In production the background follows the paper switch; a null component is ignored.
    */
   public void setOnlineFlagColor(JComponent onlineFlag) {
      boolean test = isTestMode();
      if (onlineFlag != null) {
         if (this.isPaperTradingMode()) {
            onlineFlag.setBackground(UIManager.getColor("LoginMoreOptionPanelPaper.background"));
            if (!test) {
               return;
            }
         }
         onlineFlag.setBackground(UIManager.getColor("LoginMoreOptionPanel.background"));
      }
   }

   /**
    * The second option of the switch is paper. Button text and sizes are recomputed because the
    * paper text can be wider. The badges show paper only while the auto-update policy does not
    * restrict paper trading.
    */
   protected void onTradingModeChanged() {
      boolean test = isTestMode();
      this.tradingMode = this.getTradingModeHandler().isSecondSelected() ? AbstractLoginDialog.TradingMode.PAPER
            : AbstractLoginDialog.TradingMode.LIVE;
      this.refreshLoginButtonText();
      this.equalizeButtonSizes();
      this.getTradingModeHandler().onSelectedChange();
      boolean showPaper = this.isPaperMode();
      if (!test) {
         showPaper = showPaper && !AutoUpdatePolicy.isPaperRestricted();
      }

      this.getLiveToggle().update(showPaper);
      this.getPaperToggle().update(showPaper);
      this.pack();
   }

   protected void onTradingModeApplied() {
   }

   /**
    * Queues a DeferredLayoutTask through AppSettings.invokeLater instead of laying out now.
    */
   void scheduleRepack() {
      AppSettings.invokeLater(new DeferredLayoutTask(this));
   }

   /**
    * In production a null request is read as a null account type, and demo account types have no
    * trading mode. Other logins have one only with StandaloneLoginSettings outside IBIS mode.
    */
   public final boolean hasTradingMode() {
      boolean prod = isProductionMode();
      UserCredentials request = this.getLoginRequest();
      String accountType;
      if (prod) {
         accountType = request == null ? null : this.getLoginRequest().getAccountType();
      } else {
         accountType = request.getAccountType();
      }

      boolean demo = UserCredentials.isDemoType(accountType);
      if (prod) {
         if (!demo) {
            LoginSettings settings = this.getLoginSettings();
            if (!(settings instanceof StandaloneLoginSettings)) {
               return false;
            }
            return settings.getMode() != IApplicationContext.Mode.IBIS;
         }
         demo = false;
      }
      return demo;
   }

   /**
    * The combo offers three palettes. The saved name is mapped to a palette and selected before
    * the listener is attached, and paletteName is read back from the combo's selection, not from
    * the saved name.
    */
   private void initPalette() {
      String savedPaletteName = JtsIniSettings.getColorPalletName(JtsIniSettings.getFilePath());
      DefaultComboBoxModel<IPalletManager.Palette> model = new DefaultComboBoxModel<>(new IPalletManager.Palette[]{
            IPalletManager.Palette.CLASSIC, IPalletManager.Palette.DARK, IPalletManager.Palette.LIGHT});
      this.paletteCombo.setModel(model);
      IPalletManager.Palette palette = IPalletManager.Palette.getPalette(savedPaletteName);
      this.paletteCombo.setSelectedItem(palette);
      this.paletteCombo.addActionListener(new ActionDispatchListener(this));
      this.paletteName = ((IPalletManager.Palette) this.paletteCombo.getSelectedItem()).paletteName();
   }

   /**
    * Registered so that equalizeButtonWidths() includes the time zone button.
    */
   private void initTimeZoneButton() {
      this.timeZoneTitle.setHorizontalAlignment(4);
      this.buttonStyler.add(this.timeZoneButton);
      this.registerButton(this.timeZoneButton);
      this.timeZoneButton.addActionListener(new TimeZoneButtonListener(this));
   }

   private void initChannelCombo() {
      ListCellRenderer defaultRenderer = this.channelCombo.getRenderer();
      this.channelCombo.setRenderer(new ChannelCellRenderer(defaultRenderer));
      this.channelCombo.addActionListener(new ChannelComboListener(this));
   }

   /**
    * Recoloured for the current trading mode, and visible only while the picked channel differs
    * from the preferred one.
    */
   private void refreshApplyRestartButton() {
      this.applyButtonBackground(this.applyRestartButton);
      this.applyRestartButton.setVisible(this.isChannelChanged());
   }

   /**
    * The time text is refreshed on every call; in production, the warning is recomputed only when
    * the default TimeZone object has changed since the last call.
    */
   private void refreshTimeZoneLabel() {
      boolean test = isTestMode();
      this.timeZoneValue.setText(ServerTimeClock.getTimeZoneText());
      if (!test) {
         if (this.lastTimeZone != null && this.lastTimeZone == TimeZone.getDefault()) {
            return;
         }
         this.lastTimeZone = TimeZone.getDefault();
      }

      this.updateTimeZoneWarning();
   }

   private static String formatTimeZoneOffset(int totalOffset) {
      return TimeConstants.format(TimeZone.getDefault(), new Date(), totalOffset);
   }

   private void onSelectTimeZone() {
      TimeZonePicker.forFrame(this).setVisible(true);
   }

   /**
    * In production a rejected zone id gets a warning icon ahead of its text (position 10 is
    * LEADING) and a tooltip; any other zone clears the icon and the tooltip.
    */
   private void updateTimeZoneWarning() {
      boolean test = isTestMode();
      if (!test) {
         if (JtsIniSettings.getRejectedTimeZones().contains(TimeZone.getDefault().getID())) {
            this.timeZoneValue.setHorizontalTextPosition(10);
            this.timeZoneValue.setIcon(CommonIcons.WARNING.getIcon());
            this.timeZoneValue.setToolTipText(Messages.get("Timezone_not_recognized"));
            return;
         }
         this.timeZoneValue.setIcon(null);
      }

      this.timeZoneValue.setToolTipText(null);
   }

   protected void updateLoginTimer() {
      this.controlTimer(this.loginTimer);
   }

   /**
    * In production the timer runs only while all fields are shown, no login is busy and the window
    * is visible, and is stopped in any other state. setVisible(), applyShowAllFields() and
    * setControlsEnabled() reach it through updateLoginTimer() when one of these changes.
    */
   private void controlTimer(TaskTimer timer) {
      boolean prod = isProductionMode();
      boolean active = this.showAllFields;
      if (prod) {
         if (!active) {
            timer.stop();
            return;
         }
         active = this.busy;
         if (active) {
            timer.stop();
            return;
         }
         active = this.isVisible();
      }

      if (active) {
         timer.start();
         if (prod) {
            return;
         }
      }
      timer.stop();
   }

   protected void onWindowClosed() {
   }

   protected void onWindowClosing() {
   }

   /**
    * Shows the error row and resizes the window for it. In production, focus goes to the user name
    * when it is empty, or else to the password when that is empty.
    */
   protected void onMissingCredentials() {
      boolean prod = isProductionMode();
      this.getCenterPanel().setVisible(true);
      this.repack();
      boolean usernameEmpty = AppSettings.isEmpty(this.getLoginFields().getUsername());
      if (prod) {
         if (usernameEmpty) {
            this.getUsernameField().requestFocusInWindow();
            return;
         }

         if (AppSettings.isEmpty(this.getLoginFields().getPassword())) {
            this.getPasswordField().requestFocusInWindow();
         }
      }
   }

   protected void onLongUsername() {
      JFrame parent = this;
      String msg = Messages.get("Username_is_invalid_too_long");
      String title = Messages.get("Invalid_username");
      Dialogs.showWarning(parent, msg, title);
      this.getLoginFields().getUsernameField().requestFocusInWindow();
   }

   /**
    * In production a cancelled dialog or an unchanged locale does nothing. Otherwise the locale is
    * saved and selected, and the messages are reloaded before refreshTexts(), so the new texts
    * come from the new bundle. Widths are measured again after the texts, since they depend on
    * them.
    */
   private void onSelectLanguage() {
      boolean test = isTestMode();
      Locale lang = LocaleManager.getCurrentLocale();
      LanguageDialog dlg = new LanguageDialog(this, lang);
      Locale selected = dlg.showDialog();
      if (!test) {
         if (selected == null || lang.equals(selected)) {
            return;
         }
         LocaleManager.saveLocale(selected);
      }

      LocaleManager.setSelectedLocale(selected);
      Messages.reload();
      this.refreshTexts();
      this.onTextsRefreshed();
      this.equalizeButtonWidths();
      this.equalizeButtonSizes();
      this.pack();
   }

   /**
    * Same steps as onSelectLanguage() without the dialog; only the login and demo buttons are
    * re-measured, not the registered buttons.
    */
   public void changeLocale(Locale locale) {
      boolean prod = isProductionMode();
      Locale lang = LocaleManager.getCurrentLocale();
      if (prod) {
         if (locale == null || lang.equals(locale)) {
            return;
         }
         LocaleManager.saveLocale(locale);
      }

      LocaleManager.setSelectedLocale(locale);
      Messages.reload();
      this.refreshTexts();
      this.onTextsRefreshed();
      this.equalizeButtonSizes();
      this.revalidate();
      this.repaint();
      this.pack();
   }

   /**
    * A null selection is ignored; populateRegions() detaches the listener while the combo is
    * empty.
    */
   protected void onSelectRegion() {
      Region settings = (Region) this.regionCombo.getSelectedItem();
      if (settings != null) {
         RegionManager.getInstance().select(settings);
      }
   }

   protected void onShowAllFields() {
      this.applyShowAllFields(true);
   }

   /**
    * Sets the flag and the toggle together. In production, a palette applied earlier is first
    * pushed to the whole component tree; then the timer follows the new state and the user name
    * field asks for focus. ShowAllFieldsTask is handed to AppSettings.invokeLater last.
    */
   protected void applyShowAllFields(boolean enabled) {
      boolean test = isTestMode();
      this.showAllFields = enabled;
      this.loginModeToggle.setSelected(enabled);
      if (!test) {
         if (this.pendingRefresh) {
            ComponentUIUpdater.refreshUI(this);
            this.pack();
         }

         this.updateLoginTimer();
         this.getUsernameField().requestFocusInWindow();
      }

      AppSettings.invokeLater(new ShowAllFieldsTask(this));
   }

   /**
    * Code 0 is APPROVE_OPTION. The chosen directory is shown in the combo or field and saved as
    * the settings directory; cancelling changes nothing.
    */
   protected void onBrowse() {
      JFileChooser chooser = new SettingsDirChooser(this, this.getBrowseStartPath());
      if (0 == chooser.showDialog(this, "OK")) {
         File dir = chooser.getSelectedFile();
         if (dir != null) {
            JtsIniSettings.setSettingsDir(this.setBrowsePath(dir));
         }
      }
   }

   /**
    * Starts in the current browser path when one is set, or else in the settings directory; an
    * approved file is shown and written to the ini file.
    */
   protected void onLocateBrowserPath() {
      String currentPath = this.browserPathField.getText();
      String start = AppSettings.isNotEmpty(currentPath) ? currentPath : this.getBrowseStartPath();
      JFileChooser chooser = new BrowserPathChooser(this, start, Messages.get("Select_Browser_Path"));
      if (0 == chooser.showDialog(this, "OK")) {
         File dir = chooser.getSelectedFile();
         if (dir != null) {
            String locatedBrowserPath = this.setLocateBrowserPath(dir);
            JtsIniSettings.setBrowserPath(JtsIniSettings.getFilePath(), locatedBrowserPath);
         }
      }
   }

   private String getBrowseStartPath() {
      if (isProductionMode() && this.getLoginSettings().hasMultipleDirs()) {
         return ((DirectoryEntry) this.settingsDirCombo.getSelectedItem()).getPath();
      }
      return this.settingsDirField.getText();
   }

   /**
    * In production, with several directories, the normalised path is added to the combo unless an
    * equal entry is already there, and then selected. The absolute path, not the normalised one,
    * is returned for saving.
    */
   protected String setBrowsePath(File dir) {
      String path = dir.getAbsolutePath();
      if (isProductionMode()) {
         if (this.getLoginSettings().hasMultipleDirs()) {
            DirectoryEntry entry = new DirectoryEntry(TextUtils.normalizePath(path));
            DefaultComboBoxModel model = (DefaultComboBoxModel) this.settingsDirCombo.getModel();
            if (model.getIndexOf(entry) < 0) {
               model.addElement(entry);
            }

            this.settingsDirCombo.setSelectedItem(entry);
            return path;
         }
      }

      this.settingsDirField.setText(path);
      return path;
   }

   protected String setLocateBrowserPath(File dir) {
      String absolutePath = dir.getAbsolutePath();
      this.browserPathField.setText(absolutePath);
      return absolutePath;
   }

   /**
    * Only an existing directory is taken; the ini file is loaded and its directory entry is set to
    * the absolute path.
    */
   protected void onDirSelected() {
      String path = ((DirectoryEntry) this.settingsDirCombo.getSelectedItem()).getPath();
      File file = new File(path);
      boolean isValid = file.exists() & file.isDirectory();
      if (!isValid) {
         return;
      }

      String iniPath = JtsIniSettings.getFilePath();
      JtsIniSettings iniSettings = new JtsIniSettings();
      iniSettings.loadFile(iniPath);
      JtsIniSettings.setDirectory(iniPath, file.getAbsolutePath());
   }

   /**
    * In production the message has this window as its parent only while the window is visible. The
    * notified flag is written before the message is shown, and all fields are expanded afterwards
    * unless the window is hidden.
    */
   public void onInternetFailed() {
      boolean prod = isProductionMode();
      String iniPath = JtsIniSettings.getFilePath();
      LoginFrameBase parent = this;
      if (prod) {
         parent = this.isVisible() ? this : null;
      }

      // The warning is shown only once per settings file
      if (!prod || !JtsIniSettings.isDisplayedProxyMsg(iniPath)) {
         JtsIniSettings.setNoInternetNotified(iniPath);
         Dialogs.showMessage(parent, Messages.get("No_Internet_Access"));
      }

      if (prod && parent == null) {
         return;
      }
      parent.onShowAllFields();
   }

   /**
    * In production the host, port and lookup controls are enabled only while the no-internet box
    * is clear.
    */
   protected void onNoInternet() {
      boolean test = isTestMode();
      boolean used = this.noInternetBox.isSelected();
      this.hostLabel.setEnabled(test ? used : !used);
      this.portLabel.setEnabled(test ? used : !used);
      this.hostField.setEnabled(test ? used : !used);
      this.portField.setEnabled(test ? used : !used);
      this.lookupButton.setEnabled(test ? this.getNoInternetBox().isSelected() : !this.getNoInternetBox().isSelected());
   }

   /**
    * Asks ProxyManager to detect a proxy. In production a non-empty host with a positive port
    * fills both fields, with no message. Otherwise the fields stay as they are, and the message
    * appears only when reportFailure is true. A host found with port 0 counts as a failure.
    */
   protected void loadProxyFromSettings(boolean reportFailure) {
      boolean prod = isProductionMode();
      ProxyManager.getInstance().detect();
      String proxyHost = ProxyManager.getInstance().getHost();
      int proxyPort = ProxyManager.getInstance().getPort();
      boolean showError = AppSettings.isNotEmpty(proxyHost);
      if (prod) {
         if (showError && AppSettings.isPositive(proxyPort)) {
            this.hostField.setText(proxyHost);
            this.portField.setValue(proxyPort);
            return;
         }
         showError = reportFailure;
      }

      if (showError) {
         Dialogs.showMessage(this, Messages.get("Proxy_settings_could_not_be_retreived"));
      }
   }

   /**
    * The listener is detached while the combo is emptied and refilled, so no interim selection is
    * reported to it. In production every available region is added, the current one is selected
    * and the listener is attached again.
    */
   protected void populateRegions() {
      boolean test = isTestMode();
      this.regionCombo.removeActionListener(this.regionListener);
      this.regionCombo.removeAllItems();
      for (Region region : RegionManager.getInstance().getAvailableRegions()) {
         this.regionCombo.addItem(region);
         if (test) {
            return;
         }
      }

      this.regionCombo.setSelectedItem(RegionManager.getInstance().getRegion());
      this.regionCombo.addActionListener(this.regionListener);
   }

   /**
    * In production, a saved private WAN connection found in PrivateWanServers.SERVERS by indexOf,
    * which compares with equals, is selected and ticks the check box. The server combo is enabled
    * only in that case.
    */
   protected void initServerCombo() {
      boolean selected = false;
      if (isProductionMode()) {
         if (this.getLoginSettings().getConnection().isPrivateWan()) {
            int index = PrivateWanServers.SERVERS.indexOf(this.getLoginSettings().getConnection());
            if (index >= 0) {
               PrivateWanServer server = PrivateWanServers.SERVERS.get(index);
               this.serverCombo.setSelectedItem(server);
               selected = true;
            }
         }

         this.connectPrivateWanBox.setSelected(selected);
      }

      this.serverCombo.setEnabled(selected);
   }

   /**
    * Outside test mode nothing is selected while the cookbook is not shown.
    */
   protected void initCookbookSelection() {
      if (!isTestMode() && !this.isCookbookShown()) {
         return;
      }

      this.cookbookCombo.setSelectedItem(this.getLoginSettings().getCookbookMode());
   }

   /**
    * Saves the system locale and makes it the selected one.
    */
   protected static void initDefaultLocale() {
      Locale systemLocale = I18nSupport.getSystemLocale();
      LocaleManager.saveLocale(systemLocale);
      LocaleManager.setSelectedLocale(systemLocale);
   }

   /**
    * In production the user name is added to the recent users only when the form's remember option
    * is on and rememberUser is true; the recent list is written to the ini file either way.
    */
   protected void saveCredentials(boolean rememberUser) {
      if (!isTestMode()) {
         if (this.getLoginFields().isRememberUser() && rememberUser) {
            this.getLoginSettings().getRecentUsers().add(this.getLoginFields().getUsername());
         }

         JtsIniSettings.saveUsers(JtsIniSettings.getFilePath(), this.getLoginSettings().getRecentUsers());
      }
   }

   /**
    * In production, an invalid host and port are first replaced by a detected proxy when detection
    * is enabled. If still invalid, they become "" and 0; if valid with the no-internet box ticked,
    * the proxy is only logged; otherwise ProxyManager is given it. The values go to the ini file,
    * and also to the original ini file when one exists. For example, host "proxy" with port 0 and
    * detection off is saved as "" and 0 if ProxyManager rejects it.
    */
   protected void saveProxySettings() {
      boolean prod = isProductionMode();
      if (!isProxyConfigurable()) {
         return;
      }

      String host = this.hostField.getText();
      int port = this.portField.getValue();
      boolean noInternet = this.noInternetBox.isSelected();
      boolean valid = ProxyManager.getInstance().isValid(host, port);
      if (prod) {
         if (!valid) {
            if (AppSettings.isProxyDetectionEnabled()) {
               this.loadProxyFromSettings(false);
               host = this.hostField.getText();
               port = this.portField.getValue();
            }
            valid = ProxyManager.getInstance().isValid(host, port);
         } else {
            valid = ProxyManager.getInstance().isValid(host, port);
         }
      }

      if (prod && !valid) {
         host = "";
         port = 0;
         ProxyManager.getInstance().log("no valid proxy is present (passing on " + host + ":" + port + ")");
      } else {
         if (prod) {
            valid = noInternet;
         }
         if (valid) {
            ProxyManager.getInstance().log("no internet checkbox is selected");
            if (!prod) {
               ProxyManager.getInstance().setProxy(host, port);
            }
         } else {
            ProxyManager.getInstance().setProxy(host, port);
         }
      }

      this.getLoginSettings().setNoInternet(noInternet);
      boolean saveOriginal = noInternet;
      if (prod) {
         if (noInternet) {
            logger.info("No internet connectivity");
         }
         JtsIniSettings.saveProxy(JtsIniSettings.getFilePath(), host, port, noInternet);
         saveOriginal = JtsIniSettings.hasOriginalIni();
      }

      if (!saveOriginal) {
         return;
      }
      JtsIniSettings.saveProxy(JtsIniSettings.getOriginalFileName(), host, port, noInternet);
   }

   /**
    * In production the path is trimmed, and an empty one becomes the default directory; the
    * directory is created if missing. When it differs from the current one, standalone settings
    * take it and the ini is set up again before SettingsHolder switches to it.
    */
   protected void createSettingsDir() {
      boolean test = isTestMode();
      String text = TextUtils.normalizePath(this.getBrowseStartPath());
      if (!test) {
         if (text != null) {
            text = text.trim();
         }

         if (AppSettings.isEmpty(text)) {
            text = SettingsHolder.getDefaultDir();
         }
      }

      new File(text).mkdirs();
      if (!test && !SettingsHolder.isCurrentDir(text)) {
         if (this.getLoginSettings() instanceof StandaloneLoginSettings) {
            this.getLoginSettings().setSettingsDir(text);
         }

         JtsIniSettings.initIni();
         logger.info("Original ini file is " + JtsIniSettings.getOriginalFileName());
      }
      SettingsHolder.setDir(text);
      logger.info("Setting dir is " + text);
   }

   /**
    * Passes whether private WAN is ticked, together with the server entry selected in the combo.
    */
   protected void onLoginRequested() {
      PrivateWanServer server = (PrivateWanServer) this.serverCombo.getSelectedItem();
      this.connect(this.connectPrivateWanBox.isSelected(), server);
   }

   /**
    * Setup runs in this order: defaults, widgets and listeners, texts, packing, then the
    * credentials from the request, which must not be null. In production an auto-login clicks the
    * login button before the window appears, with paper forced first for a paper-only request. The
    * window is then shown, and a one-shot 50 ms timer is started.
    */
   public void open(boolean visibleOnce) {
      this.visibleOnce = visibleOnce;
      LoginDefaults.apply(this.getLoginSettings());
      this.setupListeners();
      this.refreshTexts();
      this.setResizable(false);
      this.resetBorderApplied();
      this.onTextsRefreshed();
      this.pack();
      boolean prod = isProductionMode();
      this.getUsernameField().requestFocusInWindow();
      this.onBeforeShow();
      this.applyCredentials(this.getLoginRequest());
      if (prod) {
         if (this.getLoginRequest().isAutoLogin()) {
            if (this.getLoginRequest().isPaperOnly()) {
               this.forcePaper = true;
            }

            this.doLogin();
         }

         this.scheduleRepack();
         this.setVisible(true);
      }

      this.scheduleLoginAttempt();
   }

   protected void scheduleLoginAttempt() {
      this.scheduleTimer(50);
   }

   /**
    * Starts a one-shot TaskTimer that runs a ResizeRunnable after the given delay in ms.
    */
   protected void scheduleTimer(final int delay) {
      TaskTimer.once(delay, new ResizeRunnable(this, delay)).start();
   }

   /**
    * doClick() fires the login listeners as a user click would; on a disabled button it does
    * nothing, so a blocked login is not forced.
    */
   public void doLogin() {
      this.getLoginButton().doClick();
   }

   /**
    * In production, auto-login also needs all fields to be shown.
    */
   protected boolean isAutoLoginEnabled() {
      boolean test = isTestMode();
      boolean allowed = RegionManager.getInstance().isAutoLoginAllowed();
      if (test) {
         return allowed;
      }
      return allowed && this.isShowAllFields();
   }

   /**
    * In production the proxy can be configured unless the install is restricted.
    */
   private static boolean isProxyConfigurable() {
      boolean test = isTestMode();
      boolean restricted = AppSettings.isRestricted();
      return test ? restricted : !restricted;
   }

   /**
    * In production a button is listed once, however often it is registered.
    */
   protected void registerButton(AbstractButton button) {
      boolean prod = isProductionMode();
      boolean isExisting = this.buttonsList.contains(button);
      if (prod && !isExisting) {
         this.buttonsList.add(button);
      }
   }

   /**
    * The extra options panel follows the toggle; the window is packed now and again through a
    * deferred repack.
    */
   protected void toggleExtraPanel() {
      this.extraPanel.setVisible(this.loginModeToggle.isSelected());
      this.pack();
      this.scheduleRepack();
   }

   protected void addCheckRowToPanel(JCheckBox checkBox, JLabel helper) {
      JPanel panel = createCheckRow(checkBox, helper);
      boolean prod = isProductionMode();
      // Only the first check row gets the top spacing
      if (prod && !this.borderApplied) {
         panel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
         this.borderApplied = true;
      }
      // Empty labels fill the first and last of the three grid columns.
      this.getOrderEntryPrimary().addRow(new JLabel(), panel, new JLabel());
   }

   /**
    * Variant for a FormTarget: outside test mode the row spans the columns after the empty label,
    * with the same first-row padding rule.
    */
   void addCheckRow(FormTarget target, JCheckBox checkBox, JLabel helper) {
      boolean test = isTestMode();
      JPanel panel = createCheckRow(checkBox, helper);
      if (!test) {
         if (!this.borderApplied) {
            panel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
            this.borderApplied = true;
         }
         target.addFullRow(new JLabel(), panel);
      }
   }

   /**
    * In production the call is ignored while a login is busy.
    */
   public void setEnabledIfIdle(boolean enabled) {
      if (!isProductionMode() || !this.busy) {
         this.setControlsEnabled(enabled);
      }
   }

   /**
    * In production busy is set to !enabled first, so the updateLoginButtonState() and
    * updateLoginTimer() calls below see the new state. Disabling keeps the current cursor and
    * shows the wait cursor (code 3); enabling restores it. The server combo is enabled only while
    * private WAN is ticked, and enabling moves focus to the first empty field.
    */
   public void setControlsEnabled(boolean enabled) {
      boolean test = isTestMode();
      this.busy = test ? enabled : !enabled;
      if (!test) {
         if (enabled) {
            this.getContentPane().setCursor(this.savedCursor);
         } else {
            this.savedCursor = this.getCursor();
            this.getContentPane().setCursor(Cursor.getPredefinedCursor(3));
         }
      } else {
         this.getContentPane().setCursor(Cursor.getPredefinedCursor(3));
      }

      this.getUsernameField().setEnabled(enabled);
      this.getPasswordField().setEnabled(enabled);
      this.getLoginFields().setPasswordLocked(test ? enabled : !enabled);
      this.paletteCombo.setEnabled(enabled);
      this.getTradingModeCombo().setEnabled(enabled);
      this.getUseSslBox().setEnabled(enabled);
      this.regionCombo.setEnabled(enabled);
      this.noInternetBox.setEnabled(enabled);
      this.languageButton.setEnabled(enabled);
      this.demoButton.setEnabled(enabled);
      this.timeZoneButton.setEnabled(enabled);
      this.connectPrivateWanBox.setEnabled(enabled);
      this.serverCombo.setEnabled(test ? enabled : enabled && this.connectPrivateWanBox.isSelected());
      this.updateLoginButtonState();
      this.getLoginFields().updateLabels();
      if (!test) {
         if (enabled) {
            this.getLoginFields().focusFirstEmpty();
         }

         this.updateLoginTimer();
      }
   }

   /**
    * In production, no wait means no message and a false result. Otherwise the wait is split into
    * minutes and seconds: 45 gives "45 seconds", 125 gives "2 minutes & 5 seconds", and 120 gives
    * "2 minutes". The message is then shown and true is returned.
    */
   protected boolean checkFrequentLogin() {
      boolean test = isTestMode();
      long waitSeconds = this.readLastLoginTime();
      String msg = null;
      long divisor = 0L;
      if (test || waitSeconds != 0L) {
         if (!test) {
            divisor = 60L;
         }
         long minutes = waitSeconds / divisor;
         long seconds = waitSeconds % 60L;
         if (!test && minutes <= 0L) {
            msg = seconds + " " + Messages.get("seconds");
         } else if (test ? minutes > 0L : seconds > 0L) {
            msg = minutes + " " + Messages.get("minutes") + " & " + seconds + " " + Messages.get("seconds");
         } else {
            msg = minutes + " " + Messages.get("minutes");
         }
      }

      if (!test && msg != null) {
         Dialogs.showMessage(this, AppSettings.format(Messages.get("Frequent_Login"), new String[]{msg}));
      }

      return msg != null;
   }

   /**
    * In production the first line is the time of the last failure in ms and the second is the
    * failure count; empty lines leave 0. A missing file, or a read or parse error, gives a wait of
    * 0.
    */
   private long readLastLoginTime() {
      String path = this.getLoginFailFilePath();
      boolean test = isTestMode();
      File file = new File(path);
      long lastFailure = 0L;
      int failCount = 0;
      if (!file.exists()) {
         return 0L;
      }

      // The file holds the time of the last failed login and the number of failures
      try {
         BufferedReader in = new BufferedReader(new FileReader(path));
         String line = in.readLine();
         if (!test) {
            if (line != null && line.length() != 0) {
               lastFailure = Long.parseLong(line.trim());
            }

            line = in.readLine();
         }

         if (line != null) {
            if (test) {
               failCount = line.length();
            } else if (line.length() != 0) {
               failCount = Integer.parseInt(line.trim());
            }
         }

         in.close();
      } catch (Exception e) {
         logger.error("Read file " + path + " failed", e);
         return 0L;
      }

      return computeWaitSeconds(failCount, lastFailure);
   }

   /**
    * Outside test mode, 4 to 8 failures wait 60 s minus the whole seconds elapsed, 9 or more wait
    * 300 s minus them, and 1 to 3 do not wait. For example, 4 failures 15500 ms ago give 60 - 15 =
    * 45 s, 9 failures 100000 ms ago give 200 s, and a failure over 300000 ms old gives 0. A
    * negative elapsed time is logged, and the result is capped at 300 s.
    */
   private static long computeWaitSeconds(int failCount, long lastFailure) {
      long currentTime = System.currentTimeMillis();
      boolean test = isTestMode();
      long elapsed = currentTime - lastFailure;
      long waitSeconds = 0L;
      if (test) {
         if (lastFailure < 0L) {
            logger.error("login expression (currentTime - lastLoginTime) unexpectedly produced negative value: " + elapsed);
         }
         return Math.min(300L, waitSeconds);
      }

      // More than three failures block for a minute, nine or more for five minutes
      if (lastFailure != 0L && failCount != 0) {
         if (failCount > 3 && failCount < 9) {
            if (elapsed <= 60000L) {
               waitSeconds = 60L - elapsed / 1000L;
            }
         } else if (failCount >= 9) {
            if (elapsed <= 300000L) {
               waitSeconds = 300L - elapsed / 1000L;
            }
         }
      }

      if (waitSeconds > 300L) {
         logger.error("Login wait time for failed login unexpectedly exceeds 5 minutes (" + waitSeconds + " in seconds).");
      }

      if (elapsed < 0L) {
         logger.error("login expression (currentTime - lastLoginTime) unexpectedly produced negative value: " + elapsed);
      }

      return Math.min(300L, waitSeconds);
   }

   /**
    * In production a missing file is created and counting starts from 0; otherwise the count is
    * read from the second line. The file is then rewritten with the current time in ms and the
    * count plus one, each line ending in CRLF: a stored count of 3 becomes 4.
    */
   public void recordLoginFailure() {
      boolean prod = isProductionMode();
      String path = this.getLoginFailFilePath();
      try {
         File file = new File(path);
         int failCount = 0;
         boolean readCount = true;
         if (prod && !file.exists()) {
            file.createNewFile();
            readCount = false;
         }

         if (readCount) {
            BufferedReader in = new BufferedReader(new FileReader(path));
            String line = in.readLine();
            if (prod) {
               line = in.readLine();
               if (line != null && line.length() != 0) {
                  failCount = Integer.parseInt(line.trim());
               }
            } else {
               failCount = line.length();
            }

            in.close();
         }

         FileOutputStream out = new FileOutputStream(path);
         out.write((Long.toString(System.currentTimeMillis()) + "\r\n").getBytes());
         out.write(("" + ++failCount + "\r\n").getBytes());
         out.close();
      } catch (IOException e) {
         logger.error("Could not read/write to the loginFailFrequency.txt file", e);
      }
   }

   /**
    * In production a missing file needs nothing; a failed delete is reported by a
    * FileDeleteErrorRunnable handed to AppSettings.invokeLater.
    */
   public void clearLoginFailFile() {
      String path = this.getLoginFailFilePath();
      boolean prod = isProductionMode();
      File file = new File(path);
      boolean done = file.exists();
      if (prod) {
         if (!done) {
            return;
         }
         done = file.delete();
      }

      if (!done) {
         AppSettings.invokeLater(new FileDeleteErrorRunnable(this, path));
      }
   }

   private String getLoginFailFilePath() {
      return this.getLoginSettings().resolvePath("loginFailFrequency.txt");
   }

   /**
    * In production a non-empty user name and password are copied into the fields, and the password
    * also sets passwordPrefilled. A paper-only request locks both fields and puts the demo
    * password in, replacing any password given. The document listeners are attached after the
    * fields are filled, so the prefill is not reported to fieldListener.
    */
   protected void applyCredentials(UserCredentials credentials) {
      boolean prod = isProductionMode();
      boolean canApplyUsername = AppSettings.isNotEmpty(credentials.getUsername());
      if (prod) {
         if (canApplyUsername) {
            this.getUsernameField().setText(credentials.getUsername());
         }

         canApplyUsername = AppSettings.isNotEmpty(credentials.getPassword());
      }

      if (prod) {
         if (canApplyUsername) {
            this.getPasswordField().setText(credentials.getPassword());
            this.passwordPrefilled = true;
         }

         canApplyUsername = credentials.isPaperOnly();
      }

      if (canApplyUsername) {
         this.getUsernameField().setEditable(false);
         this.getPasswordField().setEditable(false);
         this.getPasswordField().setText(UserCredentials.DEMO_CREDENTIALS.getPassword());
      }

      this.getUsernameField().getDocument().addDocumentListener(this.getFieldListener());
      this.getPasswordField().getDocument().addDocumentListener(this.getFieldListener());
      this.updateLoginButtonState();
   }

   /**
    * In production the button is off while an auto-updatable install has a changed channel, a
    * login is busy or login is blocked. Otherwise it is on when no private WAN check runs, and
    * follows the check's isReady() when one does.
    */
   protected void updateLoginButtonState() {
      boolean prod = isProductionMode();
      boolean ready;
      if (prod) {
         ready = !this.autoUpdatable || !this.isChannelChanged();
      } else {
         ready = this.autoUpdatable;
      }

      JButton loginButton = this.getLoginButton();
      if (prod) {
         if (!ready || this.busy || this.isLoginBlocked()) {
            loginButton.setEnabled(false);
            return;
         }

         if (this.loginValidator == null) {
            loginButton.setEnabled(true);
            return;
         }
      } else if (ready) {
         loginButton.setEnabled(false);
         return;
      }

      loginButton.setEnabled(this.loginValidator.isReady());
   }

   protected boolean isPaperTradingMode() {
      return this.getTradingModeHandler().isSecondSelected();
   }

   protected void applyButtonBackground(JButton button) {
      boolean prod = isProductionMode();
      if (prod) {
         if (!this.isPaperTradingMode()) {
            button.setBackground(UIManager.getColor("LoginButtonlive.background"));
            return;
         }
         button.setBackground(UIManager.getColor("LoginButtonpaper.background"));
         return;
      }

      button.setBackground(UIManager.getColor("LoginButtonlive.background"));
   }

   /**
    * In production, login is blocked unless the user name is acceptable and a password or
    * alternate credentials exist.
    */
   protected boolean isLoginBlocked() {
      boolean prod = isProductionMode();
      boolean allowed = this.isLoginAllowed();
      if (prod) {
         return !(allowed && this.hasCredentials());
      }
      return allowed;
   }

   /**
    * In production, email mode needs a valid email. Otherwise a valid user name passes, a valid
    * email passes on a demo server, and a name in the alternate format passes on any server. The
    * field must also be enabled and the name non-empty.
    */
   protected boolean isLoginAllowed() {
      boolean prod = isProductionMode();
      String username = this.getLoginFields().getUsername();
      boolean emailMode = this.getLoginFields().isEmailMode();
      if (!prod) {
         return emailMode;
      }

      boolean valid;
      if (emailMode) {
         valid = UserCredentials.isValidEmail(username);
      } else if (UserCredentials.isValidUsername(username)) {
         valid = true;
      } else if (TrustedHosts.isDemoServer() && UserCredentials.isValidEmail(username)) {
         valid = true;
      } else if (TrustedHosts.isAlternateServer() && UserCredentials.isValidAlternateUsername(username)) {
         valid = true;
      } else {
         valid = UserCredentials.isValidAlternateUsername(username);
      }

      return valid && this.getUsernameField().isEnabled() && AppSettings.isNotEmpty(this.getLoginFields().getUsername());
   }

   /**
    * Outside test mode, a typed password or the subclass's alternate credentials count; the base
    * class has no alternate credentials.
    */
   private boolean hasCredentials() {
      boolean test = isTestMode();
      boolean hasPassword = this.getLoginFields().hasPassword();
      if (test) {
         return hasPassword;
      }
      return hasPassword || this.hasAlternateCredentials();
   }

   /**
    * Without a palette target it only records the name. With one, the target applies the palette
    * with a LayoutRunnable, and pendingRefresh makes the next applyShowAllFields() refresh the
    * component tree.
    */
   protected void applyPalette() {
      this.paletteName = ((IPalletManager.Palette) this.paletteCombo.getSelectedItem()).paletteName();
      if (this.paletteTarget != null) {
         Runnable r = new LayoutRunnable(this);
         this.paletteTarget.apply(this, this.paletteName, r);
         this.pendingRefresh = true;
      }
   }

   /**
    * A ReloadRunnable is queued before the content pane is emptied, the check-row padding reset
    * and the window packed; focus is then requested for the user name field.
    */
   public void rebuildContent() {
      AppSettings.invokeLater(new ReloadRunnable(this));
      this.getContentPane().removeAll();
      this.resetBorderApplied();
      this.invalidate();
      this.pack();
      this.getUsernameField().requestFocusInWindow();
   }

   protected static final JLabel createBorderedLabel() {
      JLabel label = new JLabel();
      label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      return label;
   }

   /**
    * In production, email mode gives DEMO_EMAIL; otherwise the result depends on whether the login
    * has a trading mode.
    */
   public LoginMode getLoginMode() {
      boolean test = isTestMode();
      boolean hasMode = this.hasTradingMode();
      boolean regular = this.getLoginFields().isEmailMode();
      if (!test) {
         if (regular) {
            return LoginMode.DEMO_EMAIL;
         }
         regular = hasMode;
      }
      return regular ? LoginMode.REGULAR_LOGIN : LoginMode.REGULAR_LOGIN_WITHOUT_TRDING_MODE;
   }

   private static void applyTimeZone(Object item) {
      boolean test = isTestMode();
      if (!test && item == null) {
         return;
      }

      // Items end with ") Zone Name"; the zone id follows the closing parenthesis
      String tzLabel = item.toString();
      // For the item "(GMT-05:00) America New York", the text after ") " is "America New York",
      // and spaces become underscores: "America_New_York".
      String zoneId = tzLabel.substring(tzLabel.lastIndexOf(")") + 2).replaceAll(" ", "_");
      TimeZone zone = TimeZone.getTimeZone(zoneId);
      // In production, an id that TimeConstants does not accept is dropped; a valid one becomes
      // the default zone, and the TimeZone's own id is stored.
      if (!test) {
         if (!TimeConstants.isValid(zoneId, zone)) {
            return;
         }
         LoginDefaults.setTimeZone(zone);
         logger.info("Default timezone:" + ZoneId.systemDefault().getId());
         zoneId = zone.getID();
      }

      JtsIniSettings.setTimeZone(zoneId);
   }

   /**
    * The action is added only after the label has been selected on the shared switch.
    */
   private static void configureTradingSwitch(String label, Runnable action) {
      tradingModeHandler.selectByText(label);
      tradingModeHandler.addSelectionListener(action);
   }

   /**
    * Stops the statistics logger after the frame is disposed; gStatLogger is set only in
    * production.
    */
   @Override
   public void dispose() {
      super.dispose();
      this.gStatLogger.stop();
   }

   protected static boolean isDemoAllowed() {
      return TrustedHosts.isDemoServer();
   }

   /**
    * In production the edit entry opens the BEE users dialog and, if the dialog returns entries,
    * replaces the list and refills the combo; the none entry clears the user. Any other text is
    * parsed into a BeeUser, which is kept only when valid and then moved to the front of the list.
    * The result, null included, goes to SettingsHolder.
    */
   private void onBeeUserChanged(ActionEvent event) {
      boolean test = isTestMode();
      String selected = (String) this.beeUserCombo.getSelectedItem();
      boolean matches = BeeUserList.editLabel.equals(selected);
      if (!test) {
         if (matches) {
            this.selectedBeeUser = null;
            logger.info("Edit BEE Users List");
            BeeUsersDialog dialog = new BeeUsersDialog(this, this.beeUsers.getBeeUsers());
            dialog.setVisible(true);
            Vector<BeeUser> entries = dialog.getEntries();
            if (entries != null) {
               this.beeUsers.replaceUsers(entries);
               this.beeUsers.fillComboBox(this.beeUserCombo);
            }
            return;
         }
         matches = BeeUserList.noneLabel.equals(selected);
      }

      if (matches) {
         this.selectedBeeUser = null;
         logger.info("BEE User set to none");
         if (!test) {
            return;
         }
      }

      BeeUser user = new BeeUser(selected);
      if (!test) {
         user = user.isValid() ? user : null;
      }
      this.selectedBeeUser = user;
      if (!test && this.selectedBeeUser != null) {
         this.beeUsers.moveToFront(this.selectedBeeUser);
      }

      SettingsHolder.setBeeUser(this.selectedBeeUser);
      String parsed;
      if (!test) {
         parsed = this.selectedBeeUser == null ? "null" : this.selectedBeeUser.getLoginString();
      } else {
         parsed = this.selectedBeeUser.getLoginString();
      }
      logger.info("BEE User selected: input={}, parsed_entry={}", selected, parsed);
   }

   /**
    * Takes the colours from the current UIManager values, so refreshButtonStyles() picks up a new
    * palette.
    */
   private static void styleSmallButton(JButton button) {
      button.setBackground(UIManager.getColor("ModernsmallButton.background"));
      button.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
   }

   /**
    * The login window being shown; its components are styled as the window's.
    */
   public static LoginFrameBase getInstance() {
      return instance;
   }

   /** The typed user name changed. */
   protected void onUserNameChanged() {
      this.updateLoginButtonState();
   }

   /**
    * Shows the login's fields again after the credentials changed (a server-given demo user), on
    * the event thread: the login tells it from its own thread.
    */
   public void refresh() {
      AppSettings.runOnEdt(() -> {
         this.getLoginFields().refresh();
         this.updateLoginButtonState();
      });
   }

   /** Forgets the failed tries, so the next login is not held back. */
   public void resetLimits() {
      this.clearLoginFailFile();
   }

   /** Gives a component created for the window the current look and feel. */
   public void updateComponent(JComponent component) {
      SwingUtilities.updateComponentTreeUI(component);
   }

   /** The font grown by the given factor. */
   public Font scaleFont(Font font, float factor) {
      // For example, a 12-point font with a factor of 1.25 gives 15 points; the family and style
      // are kept.
      return font.deriveFont(font.getSize2D() * factor);
   }

   public void setComponentFont(JComponent component, Font font) {
      component.setFont(font);
   }

   /** Gives a button created for the window the window's button style. */
   public void styleButton(JButton button) {
      getModernUi().applyDefault(button);
   }

   public JButton getCancelButton() {
      return this.cancelButton;
   }

   protected JLabel getInfoLabel() {
      return this.infoLabel;
   }

   protected JLabel getAutoUpdateHelp() {
      return this.autoUpdateHelp;
   }

   protected StatusPanel getStatusPanel() {
      return this.statusPanel;
   }

   protected void centerWindow() {
      AppSettings.placeWindow(this);
   }

   /** The settings the window keeps for the user whose name is typed. */
   protected UserSettings getSettingsFor() {
      // A new UserSettings on each call, for the name typed at that moment.
      return new UserSettings(this.getLoginFields().getUsername());
   }

   protected boolean isDemoModeActive() {
      return this.getLoginFields().isDemoMode();
   }

   /** The window opens in demo mode when the last login was a demo one. */
   protected boolean isDemoModeDefault() {
      return JtsIniSettings.isLastDemoLogon();
   }

   /** True when the login server is known to have taken SSL before. */
   protected boolean hasActiveChannel() {
      // Boolean.TRUE.equals makes a null answer count as false.
      return Boolean.TRUE.equals(JtsIniSettings.wasSslUsed(this.getLoginSettings().getConnection()));
   }

   /** Hides the error row the last refused try showed. */
   protected void resetFields() {
      this.getCenterPanel().setVisible(false);
   }

   protected void stopTimers() {
      this.loginTimer.stop();
   }

   /** Stops a private WAN server check that is still running. */
   protected void clearPendingAction() {
      if (this.loginValidator != null) {
         WanCheckTask.cancelTimerOf(this.loginValidator);
         this.loginValidator = null;
      }
   }

   /** Saves what the window's settings hold before the login goes on. */
   protected void saveSettings() {
      // Saved in this order: recent users, with the remember option deciding, then the proxy, then
      // the trading mode.
      this.saveCredentials(true);
      this.saveProxySettings();
      this.saveTradingMode();
   }

   /** Keeps the region the misc URLs resolved. */
   protected void applyMiscUrls() {
      RegionManager.getInstance().saveCurrentRegion();
   }

   /** Folds the extra options away. */
   protected void closeLoginWindow() {
      // Deselecting the toggle first makes toggleExtraPanel() hide the extra options panel and
      // repack.
      this.loginModeToggle.setSelected(false);
      this.toggleExtraPanel();
   }

   /**
    * The login button text is refreshed after the form has switched mode.
    */
   protected void updateDemoModeFields(boolean demoMode) {
      this.getLoginFields().setDemoMode(demoMode);
      this.refreshLoginButtonText();
   }

   protected void applyContentMode(boolean demoModeAvailable) {
   }

   protected void applyDemoMode(boolean demoMode) {
   }

   void addCommonRows(FormTarget target) {
      this.applyLocaleFlagsTo(target);
   }

   boolean isLoginEnabled() {
      return this.getLoginButton().isEnabled();
   }

   /** True while the user name or the password is missing. */
   boolean hasMissingCredentials() {
      return AppSettings.isEmpty(this.getLoginFields().getUsername()) || !this.hasCredentials();
   }

   /** The login context of the login being set up. */
   LoginContext getLoginContext() {
      return SettingsHolder.getLoginContext();
   }

   protected void refreshSettingsFields() {
      this.refreshBrowserPath();
      this.populateRegions();
   }

   /**
    * Lays the window out: the credential rows, the settings rows when all fields are shown, the
    * error row and the buttons.
    */
   protected void buildContentPane() {
      // The primary form is emptied first, so rebuilding does not repeat rows. The SSL check row
      // gets its top padding only when borderApplied was reset before the build, as open() and
      // rebuildContent() do.
      JPanel content = new JPanel();
      content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
      FormPanel fields = this.getOrderEntryPrimary();
      fields.removeAll();
      if (!this.hasFieldsPanel()) {
         fields.addRow(this.getLoginFields().getUsernameLabel(), this.getUsernameField(), new JLabel());
         fields.addRow(this.getLoginFields().getPasswordLabel(), this.getPasswordField(), new JLabel());
         fields.addRow(this.getTradingModeLabel(), this.getTradingModeHandler(), new JLabel());
      }
      // With a fields panel, the region, settings directory, time zone, BEE users, language, proxy,
      // private WAN, browser and name-resolution rows stand there instead.
      if (this.showAllFields && !this.hasFieldsPanel()) {
         fields.addRow(this.regionLabel, this.regionCombo, new JLabel());
         fields.addRow(this.settingsDirLabel, this.getSettingsDirComponent(), this.settingsDirButton);
         fields.addRow(this.timeZoneTitle, this.timeZoneValue, this.timeZoneButton);
         if (this.beeUsers != null) {
            fields.addRow(this.beeEntryLabel, this.beeUserCombo, new JLabel());
         }
         this.applyLocaleFlags();
      }
      if (this.showAllFields) {
         fields.addRow(this.colorThemeLabel, this.paletteCombo, new JLabel());
         if (this.autoUpdatable) {
            fields.addRow(this.preferredChannelLabel, this.channelCombo, this.applyRestartButton);
         }
         this.addCheckRowToPanel(this.getUseSslBox(), this.sslHelp);
      }
      content.add(fields);
      if (this.showAllFields && !this.hasFieldsPanel()) {
         this.addProxyRow(content);
         this.addPrivateWanRow(content);
         this.addBrowserRow(content);
         this.addCookbookRow(content);
      }
      content.add(this.getCenterPanel());
      this.addButtonRow(content);
      this.setContentPane(content);
   }

   /**
    * Whether the window has the modern layout: its settings in a LoginFieldsPanel and its
    * credential rows in a form of its own.
    */
   protected boolean hasFieldsPanel() {
      // Returns false here, so the base class builds the credential and settings rows itself.
      return false;
   }

   /** Puts the content the window built into the panel that frames it. */
   protected void initContentPanel(JPanel panel) {
      ((LoginContentPanel) panel).getFormPanel().add(this.getContentPane());
   }

   /** Builds the content again, after a change of fields or palette. */
   void reload() {
      // Rebuilds the rows, refreshes the browser path and the region list for them, then packs and
      // places the window.
      this.buildContentPane();
      this.refreshSettingsFields();
      this.pack();
      this.centerWindow();
   }

   /** The step that applies the connection settings (private WAN or not) before a login. */
   static LoginSubmit getOnSubmit(LoginFrameBase frame) {
      // A new LoginSubmit for the frame on each call.
      return new LoginSubmit(frame);
   }

   static void reloadTradingModes(LoginFrameBase frame) {
      frame.getLoginFields().reloadTradingModes();
   }

   static void rememberPassword(LoginFrameBase frame) {
      frame.getLoginFields().rememberPassword();
   }

   static void restorePassword(LoginFrameBase frame) {
      frame.getLoginFields().restorePassword();
   }

   static void onModeChanged(LoginFrameBase frame) {
      frame.onTradingModeChanged();
   }

   /** Turns the live/paper switch to the trading mode picked in the form's combo. */
   static void applyTradingMode(Object item) {
      if (item instanceof AbstractLoginDialog.TradingMode) {
         tradingModeHandler.selectByText(((AbstractLoginDialog.TradingMode) item).paperMode() ? paperTradingLabel() : liveTradingLabel());
      }
   }

   /** "p" for paper, else "l" for live. */
   static String resolveMode(String mode) {
      // Case-insensitive: "P" gives "p", while null, "" or "L" give "l".
      return "p".equalsIgnoreCase(mode) ? "p" : "l";
   }

   /** Sets the live/paper switch to the mode and runs the task when the user switches. */
   static void startLogin(String mode, Runnable postLoad) {
      // The mode string is turned into a label by tradingModeLabel(); the shared switch is set to
      // it, and postLoad is registered.
      configureTradingSwitch(tradingModeLabel(mode), postLoad);
   }

   /** Shows the server check's label before a check starts: the settings scroll to its row. */
   static void prepareWanCheck(LoginFrameBase frame) {
      // The label's parent is its row, so the private WAN row must already be built. The rectangle
      // starts at 0,0 in the row's own coordinates and covers the whole row.
      JComponent row = (JComponent) frame.serverInfoLabel.getParent();
      row.scrollRectToVisible(new Rectangle(row.getSize()));
   }

   /** Re-lays out the window after the check's label changed. */
   static LayoutUpdater getLayoutUpdater(LoginFrameBase frame) {
      return new LayoutUpdater(frame);
   }


   /**
    * The static accessors from here on give the package's listener and task classes, which receive
    * the frame as an argument, the private fields and methods they need.
    */
   static void refreshTimeZoneOf(LoginFrameBase frame) {
      frame.refreshTimeZoneLabel();
   }

   static JComboBox timeZoneComboOf(LoginFrameBase frame) {
      return frame.timeZoneCombo;
   }

   static void applyTimeZoneItem(Object item) {
      applyTimeZone(item);
   }

   static TaskTimer loginTimerOf(LoginFrameBase frame) {
      return frame.loginTimer;
   }

   static GlobalStats gStatLoggerOf(LoginFrameBase frame) {
      return frame.gStatLogger;
   }

   static JButton languageButtonOf(LoginFrameBase frame) {
      return frame.languageButton;
   }

   static void selectLanguageOf(LoginFrameBase frame) {
      frame.onSelectLanguage();
   }

   static NameResolver nameResolverOf(LoginFrameBase frame) {
      return frame.nameResolver;
   }

   static JComboBox languageComboOf(LoginFrameBase frame) {
      return frame.languageCombo;
   }

   static LoginCallback loginStateOf(LoginFrameBase frame) {
      return frame.loginState;
   }

   static JLabel settingsDirLabelOf(LoginFrameBase frame) {
      return frame.settingsDirLabel;
   }

   static JButton lookupButtonOf(LoginFrameBase frame) {
      return frame.lookupButton;
   }

   static JTextPane moreOptionsPaneOf(LoginFrameBase frame) {
      return frame.moreOptionsPane;
   }

   static JTextPane demoPaneOf(LoginFrameBase frame) {
      return frame.demoPane;
   }

   static IAutoUpdateService autoUpdateServiceOf(LoginFrameBase frame) {
      return frame.autoUpdateService;
   }

   static Logger getLog() {
      return logger;
   }

   static JCheckBox privateWanBoxOf(LoginFrameBase frame) {
      return frame.connectPrivateWanBox;
   }

   static JComboBox serverComboOf(LoginFrameBase frame) {
      return frame.serverCombo;
   }

   static void restartServerValidationOf(LoginFrameBase frame) {
      frame.restartServerValidation();
   }

   static JLabel serverInfoLabelOf(LoginFrameBase frame) {
      return frame.serverInfoLabel;
   }

   static WanCheckTask loginValidatorOf(LoginFrameBase frame) {
      return frame.loginValidator;
   }

   /**
    * Unlike restartServerValidation(), it stores the check without cancelling a previous one or
    * updating the login button, and returns its argument.
    */
   static WanCheckTask setLoginValidator(LoginFrameBase frame, WanCheckTask validator) {
      frame.loginValidator = validator;
      return validator;
   }

   static JComboBox cookbookComboOf(LoginFrameBase frame) {
      return frame.cookbookCombo;
   }

   static void openTimeZonePickerOf(LoginFrameBase frame) {
      frame.onSelectTimeZone();
   }

   static void refreshApplyRestartOf(LoginFrameBase frame) {
      frame.refreshApplyRestartButton();
   }

   static void repackOf(LoginFrameBase frame) {
      frame.repack();
   }

   static String liveTradingText() {
      return liveTradingLabel();
   }

   static String tradingModeText(String tradingMode) {
      return tradingModeLabel(tradingMode);
   }

   static void configureTradingModeSwitch(String label, Runnable action) {
      configureTradingSwitch(label, action);
   }

   /**
    * Static, so it switches branches in every frame and static helper at once; methods read it on
    * each call rather than caching it.
    */
   public static void setTestMode(boolean testMode) {
      LoginFrameBase.testMode = testMode;
   }

   public static boolean isTestMode() {
      return testMode;
   }

   public static boolean isProductionMode() {
      return !isTestMode();
   }
}
