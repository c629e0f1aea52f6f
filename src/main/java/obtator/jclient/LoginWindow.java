/*
 * Builds and runs the login frame. buildContentPane places the form that buildLoginForm assembles
 * from a LoginMode into a new LoginContentPanel. updateStoreSettingsState keeps the
 * store-settings-on-server box in step with the typed user, the offline and private WAN state and
 * the server's offer. A per-user live or paper answer from the yes/no radios is saved to and
 * loaded from the ini settings. onLogin builds UserCredentials and requests misc URLs with a
 * callback; completeLoginOf then leads to completeLogin, which saves settings, shows the welcome
 * screen and opens the connection through LoginConnector. contentPanel stays null until
 * buildContentPane runs, so the overrides that dereference it need the content built first.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import feature.search.recorder.RecordingTarget;
import jclient.ClientEnvironment;
import trader.common.ExitListener;
import obtator.UiScale;
import obtator.autorestart.AutoRestartFiles;
import obtator.autoupdate.InstallerType;
import obtator.autoupdate.UpdateSupport;
import obtator.feature.welcome.WelcomeScreen;
import obtator.ji18n.Messages;
import obtator.jclient.login.LoginSettings;
import obtator.jclient.login.LoginSupport;
import obtator.jclient.login.LoginUtil;
import obtator.jclient.login.UserCredentials;
import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.ConnectionSession;
import obtator.jconnection.ConnectionSessions;
import obtator.jconnection.ConnectionSettings;
import obtator.jconnection.validate.ConnectionValidator;
import obtator.jsetting.JtsIniSettings;
import obtator.jtscomponents.FormBuilder;
import obtator.jtscomponents.FormInsets;
import obtator.jtscomponents.HelpIconLabel;
import obtator.jtscomponents.WindowSource;
import obtator.jtscomponents.html.HtmlText;
import obtator.jtscomponents.plaf.LabelStyle;
import obtator.jutils.AppSettings;
import obtator.jutils.FileUtils;
import obtator.jutils.Flags;
import obtator.jutils.MessageDialog;
import obtator.jutils.inputmethod.SecondFieldInputMethod;
import obtator.jutils.thread.TaskTimer;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.Images;
import obtator.trader.common.Panels;
import obtator.trader.common.tag.CommonText;
import obtator.trader.common.url.DemoUser;
import obtator.trader.common.url.MiscUrls;
import obtator.trader.common.url.ServerUrls;

public class LoginWindow extends LoginFrameBase implements RecordingTarget, WindowSource, LoginController, ExitListener, LoginDialogView {

	private static final Logger log = LogManager.getLogger( LoginWindow.class );

	/**
	 * Multiplied by the UI scale factor and truncated in updateDemoCaption; at scale 1.5 the
	 * caption gets "16".
	 */
	private static final int captionScale = 11;
	
	/**
	 * Pixel gap above and between the GDPR label and the radio row, and the side border of the
	 * second-factor notice.
	 */
	private static final int spacingUnit = 10;

	/**
	 * Ini section for the saved GDPR answer; launchModule is the section searched for a
	 * SettingsDir override.
	 */
	private static final String loginModule = "Logon";
	private static final String GDPR_QUESTION_KEY="GDPRQuestion";
	private static final String launchModule = "Communication";

	/**
	 * getDemoTextColor uses this brighter red on the "dark" palette and errorTextColor on every
	 * other palette.
	 */
	private static final Color demoTextColor = new Color(0xff, 0x32, 0x32);
	private static final Color errorTextColor = new Color(160, 0, 0);

	/*
	 * Make sure CheckBox selected by default.
	 */
	public static final String STORE_SETTINGS_UNSELECT_PROPERTY = "storeSettingsUnselect";

	/**
	 * Enablement and tick are decided by updateStoreSettingsState and setStoreSettingsChecked, not
	 * set directly elsewhere.
	 */
	private final JCheckBox storeSettingsCheckBox = new JCheckBox();
	private final JCheckBox migrateSettingsCheckBox = new JCheckBox();
	private final JLabel storeSettingsTipLabel;
	private final JLabel migrateSettingsTipLabel;

	private final JLabel capsLockWarningLabel = new JLabel(Messages.get("Cap_Lock_Warning"));
	private final KeyboardPanel keyboardPanel = new KeyboardPanel();
	private final JToggleButton keyboardToggle = new JToggleButton();
	private final JLabel demoCaptionLabel = new JLabel();

	/**
	 * Holds the GDPR label and the yes/no radios; it is created hidden and shown or hidden by
	 * buildLoginForm and refreshTexts.
	 */
	private final javax.swing.JPanel loginSwitchPanel;
	/**
	 * Makes the yes and no radios exclusive; clearSelection leaves neither chosen when no answer
	 * is saved for the user.
	 */
	private final ButtonGroup modeButtonGroup = new ButtonGroup();

	private final JPanel optionsPanel;
	private final LoginForm settings;
	private final LoginConnector connectionHelper;

	/**
	 * Package-visible so helper classes in this package can reach it; getLoginSettings returns the
	 * same object.
	 */
	final LoginSettings loginConfig;

	/**
	 * Kept in a field so onLoginSuccess can remove this exact listener.
	 */
	private final WindowAdapter windowFocusListener = new LoginWindowFocusListener(this);
	/**
	 * Registered with the global KeyboardFocusManager, so it sees key events for the whole
	 * application, not just this window.
	 */
	private final KeyEventDispatcher keyEventDispatcher = new LoginKeyDispatcher(this);

	/**
	 * Set by exitSession and run once by onWindowClosed before the process exits.
	 */
	private Runnable exitAction;
	/**
	 * Set by storeSettingsChangedOf when the user changes the box; in production it then makes
	 * setStoreSettingsChecked a no-op.
	 */
	private boolean updatingStoreSettings;
	/**
	 * True only while setStoreSettingsChecked is changing the box in production, so
	 * storeSettingsChangedOf can tell code changes from user changes.
	 */
	private boolean storeSettingsSyncing;
	/**
	 * Replaced on every production login in startConnectionValidation; the previous one is
	 * destroyed first.
	 */
	private ConnectionValidator connectionValidator;

	/**
	 * Null until buildContentPane runs and replaced on each rebuild.
	 */
	private LoginContentPanel contentPanel;

	@Override
	public LoginSettings getLoginSettings() {
		return loginConfig;
	}

	@Override
	public LoginForm getLoginFields() {
		return settings;
	}

	@Override
	public boolean isStoreSettingsSelected() {
		return storeSettingsCheckBox.isSelected();
	}

	@Override
	public boolean isMigrateSettingsSelected() {
		return migrateSettingsCheckBox.isSelected();
	}

	@Override
	public Window getWindow() {
		return this;
	}

	@Override
	public void resetForm() {
		resetFields();
	}

	@Override
	public void setFormVisible(boolean visible) {
		setVisible(visible);
	}

	@Override
	public boolean isLoginInProgress() {
		return isBusy();
	}

	@Override
	public void clearFields() {
		getLoginFields().clear();
	}

	@Override
	public void setStatusMessage(String message) {
		WelcomeScreen.showStatus(message, false);
	}

	@Override
	public void runAsync(Runnable task) {
		AppSettings.runLater(task);
	}

	@Override
	public void refreshAccounts() {
		getLoginFields().refresh();
	}

	@Override
	public boolean isLoginWindow() {
		return true;
	}

	protected JCheckBox getStoreSettingsCheckBox() {
		return storeSettingsCheckBox;
	}

	protected JLabel getStoreSettingsTipLabel() {
		return storeSettingsTipLabel;
	}

	protected JCheckBox getMigrateSettingsCheckBox() {
		return migrateSettingsCheckBox;
	}

	protected JLabel getMigrateSettingsTipLabel() {
		return migrateSettingsTipLabel;
	}

	protected JPanel getLoginSwitchPanel() {
		return loginSwitchPanel;
	}

	protected JPanel getOptionsPanel() {
		return optionsPanel;
	}

	/**
	 * The form and helper panels are built in a fixed order because the later steps read from the
	 * earlier ones.
	 */
	public LoginWindow(LoginSettings loginConfig, UserCredentials credentials) {
		super("", credentials);
		this.storeSettingsTipLabel = new HelpIconLabel();
		this.migrateSettingsTipLabel = new HelpIconLabel();
		this.loginConfig = loginConfig;
		// Must come before the next two lines, since createModeSwitchPanel and createOptionsPanel
		// read components through getLoginFields().
		this.settings = new LoginForm(loginConfig.getSavedUserNames(), new LoginFieldsChangeHandler(this), new LoginFieldsActionHandler(this));
		this.loginSwitchPanel = this.createModeSwitchPanel();
		this.optionsPanel = this.createOptionsPanel();
		this.connectionHelper = new LoginConnector(this, credentials);
		// Hidden until showCapsLockOf reports caps lock on.
		this.capsLockWarningLabel.setVisible(false);
		capsLockWarningLabel.setIcon(Images.CAPS_LOCK.getIcon());
		// The on-screen keyboard opens under the password field; its toggle leaves the focus there.
		keyboardToggle.setIcon(UIManager.getIcon("ModernonScreenKeyboardunselected"));
		keyboardToggle.setSelectedIcon(UIManager.getIcon("ModernonScreenKeyboardselected"));
		keyboardToggle.setFocusable(false);
		keyboardToggle.setBorderPainted(false);
		keyboardToggle.setContentAreaFilled(false);
		keyboardToggle.addActionListener(this::onKeyboardToggled);
		keyboardPanel.setVisible(false);

		setIconImage(Images.APP.getImage());
		addWindowFocusListener(windowFocusListener);

		// Test mode skips the palette registration and the global key dispatcher, so tests do not
		// touch process-wide state.
		if(!LoginFrameBase.isTestMode()) {
			if (modernPalette != null) {
				modernPalette.register(this);
			}
			KeyboardFocusManager.getCurrentKeyboardFocusManager()
					.addKeyEventDispatcher(keyEventDispatcher);
		}
	}

	@Override
	protected void applyContentMode(boolean isDemoModeAvailable) {
		// Dereferences contentPanel without a check, so it may only run after buildContentPane.
		contentPanel.getHeader().setDemoMode(isDemoModeAvailable);
	}

	private Color getForegroundTextColor() {
		return UIManager.getColor("ModernLaucherText.foreground");
	}

	private Color getDemoTextColor() {
		// Chooses the colour that marks a missing live/paper answer, by comparing the palette name
		// with "dark".
		return "dark".equals(getPaletteName()) ? demoTextColor : errorTextColor;
	}

	@Override
	protected void centerWindow() {
		AppSettings.placeWindow(this);
	}
	
	@Override
	protected void setupListeners() {
		// The base listeners come first, then the store box is wired, then the fields start in the
		// default demo mode.
		super.setupListeners();
		configureStoreSettingsCheckBox();
		getLoginFields().setDemoMode(isDemoModeDefault());
	}
	
	@Override
	protected void refreshSettingsFields() {
		super.refreshSettingsFields();
		// Rebinds the cancel button after the base class refreshes fields, so the form uses the
		// current button instance.
		settings.setCancelButton(getCancelButton());
	}
	
	/** The content is first built here; a scaled window rebuilds it once shown. */
	@Override
	protected void onBeforeShow() {
		reload();
	}

	@Override
	public void open(boolean visible) {
		// At a scale factor of 1.0 the first build is kept; at any other factor, such as 1.25, the
		// window is hidden, scaled, emptied, rebuilt, packed, recentred and shown again.
		super.open(visible);
		if(!LoginFrameBase.isTestMode()) {
			if(UiScale.getScaleFactor() != 1.0f) {
				setVisible(false);
				UiScale.apply(getContentPane());
				getContentPane().removeAll();
				buildContentPane();
				pack();
				centerWindow();
				setVisible(true);
			}
			log.info("Basic init done. Login window shown");
			// Runs the shown-window task after the current work, once the window is on screen.
			AppSettings.runLater(new LoginWindowShownTask(this));
		}
	}

	@Override
	protected void applyCredentials(UserCredentials credentials) {
		// After the base fills in the credentials, the store box is re-evaluated, and later
		// username edits are watched through a document listener.
		super.applyCredentials(credentials);
		updateStoreSettingsState();
		UsernameDocumentListener documentListener = new UsernameDocumentListener(this);
		getUsernameField().getDocument().addDocumentListener(documentListener);
	}
	
	/**
	 * True when the Communication section has any SettingsDir entry at all; buildLoginForm then
	 * adds the private WAN row.
	 */
	static boolean isSettingsDirOverridden() {
		String overridden = JtsIniSettings.getSingleValue(launchModule, "SettingsDir", null);
		return overridden != null;
	}

	@Override
	protected String demoLabelText() {
		boolean production = LoginFrameBase.isProductionMode();
		boolean demoAvailable = isDemoModeAvailable();
		if (production) {
			if (demoAvailable) {
				getNoUserNameLabel().setText(Messages.get("Already_a_customer"));
				return "Login_here";
			}
			if (JtsIniSettings.isLastDemoLogon()) {
				return "Return_To_Demo";
			}
		}
		return super.demoLabelText();
	}

	/**
	 * Outside test mode, demo is available only when it is allowed and the fields are also in demo
	 * mode; in test mode only the allowed flag counts.
	 */
	protected boolean isDemoModeAvailable() {
		boolean testMode = LoginFrameBase.isTestMode();
		boolean available = isDemoAllowed();
		if(!testMode) {
			if(!available) {
				return false;
			}
			available = getLoginFields().isDemoMode();
		}

		return available;
	}

	/**
	 * Outside test mode, the box is usable only for a real user: not a guest or demo name, not
	 * offline, and private WAN not ticked. For a user with an existing settings directory the
	 * stored per-user choice applies; for an empty or new user the server's offer applies.
	 */
	private void updateStoreSettingsState() {
		boolean testMode = LoginFrameBase.isTestMode();
		boolean isVisible = UserCredentials.isGuestUserName(getLoginFields().getUsername());
		if(!testMode) {
			isVisible = !(isVisible
					|| UserCredentials.isDemoUserName(getLoginFields().getUsername())
					|| Flags.isOfflineMode()
					|| getConnectPrivateWanBox().isSelected());

			storeSettingsCheckBox.setEnabled(isVisible);
			if(!isVisible) {
				setStoreSettingsChecked(false);
				return;
			}
		}
		
		String user = getLoginFields().getUsername();
		// Reads the shared LoginSupport settings rather than this window's loginConfig.
		LoginSettings config = LoginSupport.getInstance().getSettings();
		
		String userDirectory = user;
		if(!testMode) {
			userDirectory = AppSettings.isNotEmpty(user)
					? JtsIniSettings.getUsernameDirectory(UserCredentials.normalizeUserName(user))
					: null;
		}
		
		// An existing user directory means the stored choice is used.
		boolean useStoredChoice = AppSettings.isEmpty(user);
		if(!testMode) {
			// The && short-circuits, so FileUtils.exists is never called with the null directory
			// of an empty name.
			useStoredChoice = !useStoredChoice && FileUtils.exists(userDirectory);
		}
		
		if(!useStoredChoice) {
			Boolean storeLogonToFile;
			// The server's offer is read under the config's monitor.
			synchronized(config) {
				storeLogonToFile = config.getServerSettingsAvailable();
			}
			
			if(storeLogonToFile != null) {
				setStoreSettingsChecked(storeLogonToFile.booleanValue());
			}
			
			if(storeLogonToFile == null || testMode) {
				// While the server's answer is still unknown (null), the check is retried after
				// 500 ms by RemoteSettingsWaiter.
				TaskTimer.schedule(500, new RemoteSettingsWaiter(this, config));
			}
			
			if(!testMode) {
				return;
			}
		}
		
		Boolean storeCredentialsInFile = config.getStoreSettingsChoice();
		if(!testMode) {
			// No stored choice for an existing user leaves the box unticked.
			if(storeCredentialsInFile == null) {
				setStoreSettingsChecked(false);
				return;
			}
		}
		
		boolean checked = storeCredentialsInFile;
		setStoreSettingsChecked(checked);
	}
	
	/**
	 * In production, a user's own change blocks every later code change. An untick always goes
	 * through. A tick is turned into an untick when the system property storeSettingsUnselect is
	 * "true"; for example, -DstoreSettingsUnselect=true keeps the box clear. Outside production
	 * the value is applied as given.
	 */
	private void setStoreSettingsChecked(boolean checked) {
		boolean production = LoginFrameBase.isProductionMode();
		if(production) {
			if(updatingStoreSettings) {
				return;
			}
			
			storeSettingsSyncing = true;
		}
		
		boolean isChecked = checked;
		
		if(production) {
			if(!isChecked) {
				storeSettingsCheckBox.setSelected(false);
				storeSettingsSyncing = false;
				return;
			}
			
			// Boolean.getBoolean is true only when the system property exists and equals "true",
			// ignoring case.
			isChecked = !Boolean.getBoolean(STORE_SETTINGS_UNSELECT_PROPERTY);
		}
			
		storeSettingsCheckBox.setSelected(isChecked);
		storeSettingsSyncing = false;
	}

	/**
	 * When remote settings are available, user clicks reach StoreSettingsCheckBoxListener;
	 * otherwise the box is disabled and cleared. In test mode it is only cleared.
	 */
	private void configureStoreSettingsCheckBox() {
		boolean testMode = LoginFrameBase.isTestMode();
		if(!testMode) {
			if(isRemoteSettingsAvailable(getLoginSettings())) {
				storeSettingsCheckBox.addActionListener(new StoreSettingsCheckBoxListener(this));
				if(testMode) {
					storeSettingsCheckBox.setEnabled(false);
					setStoreSettingsChecked(false);
				}
			} else {
				storeSettingsCheckBox.setEnabled(false);
				setStoreSettingsChecked(false);
			}
		} else {
			setStoreSettingsChecked(false);
		}
		
		storeSettingsCheckBox.setBorder(null);
	}

	/**
	 * True only when the typed name is the demo user name.
	 */
	private final boolean isUsernameValid() {
		return UserCredentials.isDemoUserName(getUsernameField().getText());
	}

	/**
	 * Outside test mode this returns true only when the typed name is the demo name and the
	 * password field is disabled; onLogin then supplies the demo password itself.
	 */
	@Override
	final boolean isLoginEnabled() {
		boolean testMode = LoginFrameBase.isTestMode();
		boolean canLogin = isUsernameValid();
		if(!testMode) {
			if(!canLogin) {
				return false;
			} else {
				canLogin = getPasswordField().isEnabled();
			}
		}
		
		if(testMode) {
			return canLogin;
		}
		return !canLogin;
	}

	/**
	 * In production, when demo is allowed but not active, a click flips the fields' demo mode and
	 * refreshes the texts and timers without logging in. Otherwise the demo credentials are filled
	 * in and a login starts.
	 */
	@Override
	protected void onNoUsernameLoginToDemo() {
		boolean production = LoginFrameBase.isProductionMode();
		boolean demoActive = isDemoModeActive();
		boolean canDemo = demoActive;
		if(production) {
			canDemo = demoActive && MiscUrls.isWbDemo();
		}

		if(production && !demoActive && isDemoAllowed()) {
			boolean demoMode = !getLoginFields().isDemoMode();
			getLoginFields().setDemoMode(demoMode);
			
			// When leaving demo mode with the option hidden, or when the switch panel is visible,
			// the normal login text is used; a hidden switch panel shows "Try_demo".
			if(!demoMode && !isStoreSettingsOptionVisible()) {
				refreshLoginButtonText();
			} else if(!loginSwitchPanel.isVisible()) {
				getDemoButton().setText(Messages.get("Try_demo"));
			} else {
				refreshLoginButtonText();
			}
			
			String demoLabel = demoLabelText();
			getInfoLabel().setText(HtmlText.wrap(Messages.get(demoLabel)));
			LabelStyle.apply(getInfoLabel());
			updateLoginButtonState();
			closeLoginWindow();
			updateLoginTimer();
			getLoginFields().onModeSwitch();
			return;
		}

		// Production fills in demo credentials when demo is inactive, or active with the WB demo
		// URL; for example, demo active without that URL does nothing. Outside production, only an
		// active demo does.
		boolean fillDemoCredentials = production ? (!demoActive || canDemo) : demoActive;
		if(!fillDemoCredentials) {
			return;
		}

		getUsernameField().setText(UserCredentials.DEMO_CREDENTIALS.getUserName());
		getPasswordField().setText(UserCredentials.DEMO_CREDENTIALS.getPassword());
		getDemoButton().setEnabled(true);
		doLogin();
	}
	
	@Override
	protected void onNoInternet() {
		super.onNoInternet();
		updateStoreSettingsState();
	}

	@Override
	protected void buildContentPane() {
		super.buildContentPane();
		contentPanel = new LoginContentPanel(this);
		initContentPanel(contentPanel);
		contentPanel.getFormPanel().add(buildLoginForm(getLoginMode()), BorderLayout.NORTH);
		// The bulletins the window's GlobalStats fetches stand under the buttons.
		contentPanel.getFormPanel().add(getGStatSession(), BorderLayout.SOUTH);
		setContentPane(contentPanel);
		syncModeRadioButtons();
	}

	/** The login window shows its settings in the fields panel under the header. */
	@Override
	protected boolean hasFieldsPanel() {
		return true;
	}

	/** The private WAN server list shows while its box is ticked. */
	@Override
	protected void onConnectionOptionChanged(boolean selected) {
		// Dereferences contentPanel, so it needs the content to be built.
		contentPanel.getScrollPanel().getLoginFields().setValueVisible(selected);
	}

	/**
	 * The row always starts with the input-method indicator. In production, an active demo without
	 * the WB demo URL returns after that; otherwise the info icon and label are added unless info
	 * is hidden. Outside production they are added only when demo mode is inactive.
	 */
	private JPanel createCaptionRow() {
		boolean isProduction = LoginFrameBase.isProductionMode();
		JPanel captionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
		JLabel reversedCaption = SecondFieldInputMethod.createIndicatorPanel(true);
		captionPanel.add(reversedCaption);
		boolean demoModeActive = isDemoModeActive();
		if(isProduction) {
			if(demoModeActive) {
				demoModeActive = MiscUrls.isWbDemo();
				if(!demoModeActive) {
					return captionPanel;
				}
			}
			demoModeActive = ClientEnvironment.isInfoHidden();
		}
		
		if(!demoModeActive) {
			captionPanel.add(new JLabel(Images.INFO.getIcon()));
			captionPanel.add(getInfoLabel());
		}
		return captionPanel;
	}

	/**
	 * Adds one GridBag row of three cells: a label, a field that takes the spare width, and an
	 * extra cell that ends the row through REMAINDER. The outer gap is used on the far left and
	 * far right, the inner gaps between the cells, and the row gap below.
	 */
	private void addFormRow(JPanel parent, FormBuilder flow, JLabel label, JTextField field, JPanel extra) {
		GridBagConstraints lblGbc = new GridBagConstraints();
		lblGbc.anchor = GridBagConstraints.SOUTHEAST;
		FormInsets insets = flow.getInsets();
		lblGbc.insets = new Insets(0, insets.getOuterGap(), insets.getRowGap(), insets.getInnerGap());
		parent.add(label, lblGbc);
		GridBagConstraints fieldGbc = new GridBagConstraints();
		fieldGbc.weightx = 1.0;
		fieldGbc.fill = GridBagConstraints.HORIZONTAL;
		fieldGbc.anchor = GridBagConstraints.SOUTHEAST;
		fieldGbc.insets = new Insets(0, insets.getInnerGap(), insets.getRowGap(), insets.getInnerGap());
		parent.add(field, fieldGbc);
		GridBagConstraints extraGbc = new GridBagConstraints();
		extraGbc.fill = GridBagConstraints.HORIZONTAL;
		extraGbc.gridwidth = GridBagConstraints.REMAINDER;
		extraGbc.anchor = GridBagConstraints.SOUTHEAST;
		extraGbc.insets = new Insets(0, insets.getInnerGap(), insets.getRowGap(), insets.getOuterGap());
		parent.add(extra, extraGbc);
	}

	/**
	 * Stacks the username row, the trading-mode row, an optional SSL row and the mode switch panel
	 * vertically, with scaled spacers between them.
	 */
	private JPanel createLoginFieldsPanel() {
		javax.swing.JPanel formPanel = new javax.swing.JPanel();
		formPanel.setBorder(ComponentUtils.createEmptyBorder(0, 0, 0, ComponentUtils.SMALL_GAP.width));
		formPanel.setLayout(new BoxLayout(formPanel, BoxLayout.Y_AXIS));
		javax.swing.JPanel usernameRow = new javax.swing.JPanel();
		Dimension spacer = ComponentUtils.getScaledSpacer();
		boolean isProduction = LoginFrameBase.isProductionMode();
		usernameRow.setLayout(new BoxLayout(usernameRow, BoxLayout.X_AXIS));
		usernameRow.add(getLoginFields().getUsernameLabel());
		usernameRow.add(Box.createRigidArea(spacer));
		usernameRow.add(getUsernameField());
		formPanel.add(usernameRow);
		formPanel.add(Box.createRigidArea(spacer));
		javax.swing.JPanel credentialsRow = new javax.swing.JPanel();
		credentialsRow.setLayout(new BoxLayout(credentialsRow, BoxLayout.X_AXIS));

		credentialsRow.add(getTradingModeLabel());
		credentialsRow.add(Box.createRigidArea(spacer));
		credentialsRow.add(getTradingModeHandler());
		formPanel.add(credentialsRow);
		formPanel.add(Box.createRigidArea(spacer));
		final int desiredColumnWidth;
		Boolean sslConfigured = getLoginSettings().getConnection().getSslStatus();
		if (!isProduction) {
			ComponentUtils.alignPreferredWidths(sslConfigured.booleanValue() ? 1 : 0,
					Arrays.asList(getLoginFields().getUsernameLabel(), getTradingModeLabel()));
			formPanel.add(loginSwitchPanel);
			return formPanel;
		}
		// In production, the SSL row is shown when SSL is known to be on, or unknown with an
		// active channel. The labels are aligned to half the window's preferred width; for
		// example, 600 gives 300.
		if (sslConfigured != null ? !sslConfigured : !hasActiveChannel()) {
			desiredColumnWidth = getPreferredSize().width / 2;
			ComponentUtils.alignPreferredWidths(desiredColumnWidth,
					Arrays.asList(getLoginFields().getUsernameLabel(), getTradingModeLabel()));
			formPanel.add(loginSwitchPanel);
		} else {
			JPanel sslRow = new JPanel();
			sslRow.setLayout(new BoxLayout(sslRow, BoxLayout.X_AXIS));
			// An empty label in the label column, sized like the other labels so the SSL box lines
			// up under the fields.
			JLabel columnSpacer = new JLabel();
			sslRow.add(columnSpacer);
			sslRow.add(getUseSslBox());
			sslRow.add(getSslLabel());
			sslRow.add(Box.createHorizontalGlue());
			formPanel.add(sslRow);
			desiredColumnWidth = (int) (getPreferredSize().width / 2);
			List<JLabel> labels = Arrays.asList(columnSpacer, getLoginFields().getUsernameLabel(),
					getTradingModeLabel());
			ComponentUtils.alignPreferredWidths(desiredColumnWidth, labels);

			formPanel.add(loginSwitchPanel);
		}
		
		return formPanel;
	}

	@Override
	protected void refreshTexts() {
		boolean production = LoginFrameBase.isProductionMode();
		super.refreshTexts();
		boolean demoModeAvail = isStoreSettingsOptionVisible();
		
		// In production with the option visible, a hidden switch panel is revealed and the window
		// is repacked. The radios then show the answer saved for the typed user, or are cleared
		// when none matches.
		if(production) {
			if(demoModeAvail) {
				boolean currVisible = loginSwitchPanel.isVisible();
				if(!currVisible) {
					loginSwitchPanel.setVisible(true);
					((ModernLoginFormPanel)contentPanel.getFormPanel()).setLoginSwitchHidden(false);
					updateDemoButtonText();
					pack();
					repaint();
				}
				
				currVisible = Boolean.TRUE.equals(loadGdprAnswer(getUsernameField().getText()));
				if(currVisible) {
					getYesRadio().setSelected(true);
					return;
				}

				currVisible = Boolean.FALSE.equals(loadGdprAnswer(getUsernameField().getText()));
				if(currVisible) {
					getNoRadio().setSelected(true);
					return;
				}
				
				modeButtonGroup.clearSelection();
				return;
			}
			
			// In the production case where the option is not visible, the panel is hidden only if
			// it is showing now.
			demoModeAvail = loginSwitchPanel.isVisible();
		}
		
		if(!demoModeAvail) {
			return;
		}
			
		loginSwitchPanel.setVisible(false);
		((ModernLoginFormPanel)contentPanel.getFormPanel()).setLoginSwitchHidden(true);
		updateDemoButtonText();
		pack();
		repaint();
	}

	/**
	 * Outside test mode, "Try_demo" is shown while the option is visible; otherwise the normal
	 * login text is used.
	 */
	private void updateDemoButtonText() {
		boolean testMode = LoginFrameBase.isTestMode();
		if(!testMode) {
			if(isStoreSettingsOptionVisible()) {
				getDemoButton().setText(Messages.get("Try_demo"));
				return;
			}
		}

		refreshLoginButtonText();
	}

	/**
	 * In production this is true when a mode choice is required or the fields are in demo mode;
	 * elsewhere it is the mode-choice flag alone.
	 */
	protected boolean isStoreSettingsOptionVisible() {
		boolean production = LoginFrameBase.isProductionMode();
		boolean isVisible = getLoginFields().isModeChoiceRequired();
		if(production) {
			if(!isVisible) {
				isVisible = getLoginFields().isDemoMode();
				if(!isVisible) {
					return false;
				}
			}
			isVisible = true;
		}

		return isVisible;
	}

	/**
	 * In production a saved true selects yes and a saved false selects no. With no saved answer,
	 * the group is cleared unless a mode choice is required. Outside production the group is
	 * cleared unless the saved answer is true.
	 */
	private void syncModeRadioButtons() {
		boolean production = LoginFrameBase.isProductionMode();
		boolean liveSelected = Boolean.TRUE.equals(loadGdprAnswer(getUsernameField().getText()));
		if(production) {
			if (liveSelected) {
				getYesRadio().setSelected(true);
				return;
			}

			liveSelected = Boolean.FALSE.equals(loadGdprAnswer(getUsernameField().getText()));
			if(liveSelected) {
				getNoRadio().setSelected(true);
				return;
			}

			liveSelected = getLoginFields().isModeChoiceRequired();
		}

		if(liveSelected) {
			return;
		}

		modeButtonGroup.clearSelection();
	}

	/**
	 * Called from the constructor. The GDPR label sits above a centred row of the two radios with
	 * spacingUnit gaps, and the label may stretch to any width. The panel starts hidden and all
	 * its parts are transparent and take the launcher text colour.
	 */
	public final JPanel createModeSwitchPanel() {
		modeButtonGroup.add(getYesRadio());
		modeButtonGroup.add(getNoRadio());
		syncModeRadioButtons();
		getYesRadio().addActionListener(this::onLoginModeChanged);
		getNoRadio().addActionListener(this::onDemoModeChanged);
		JPanel container = new JPanel();
		container.setOpaque(false);
		getYesRadio().setOpaque(false);
		getNoRadio().setOpaque(false);
		GroupLayout layout = new GroupLayout(container);
		container.setLayout(layout);
		Color textColor = getForegroundTextColor();
		getAllowGdprLabel().setForeground(textColor);
		JPanel radioRow = new JPanel(new FlowLayout());
		radioRow.setOpaque(false);
		radioRow.add(getYesRadio());
		radioRow.add(getNoRadio());
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGap(spacingUnit)
				.addComponent(getAllowGdprLabel())
				.addGap(spacingUnit)
				.addComponent(radioRow));
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addComponent(getAllowGdprLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
				.addComponent(radioRow));
		container.setVisible(false);
		getYesRadio().setForeground(textColor);
		getNoRadio().setForeground(textColor);
		getAllowGdprLabel().setForeground(textColor);
		return container;
	}

	/**
	 * Places the demo type label and combo on one GridBag row; the combo takes the spare width and
	 * the row ends there.
	 */
	public JPanel createOptionsPanel() {
		javax.swing.JPanel optionsPanel = new javax.swing.JPanel(new GridBagLayout());
		optionsPanel.setOpaque(false);
		getLoginFields().getDemoTypeLabel().setOpaque(false);
		getLoginFields().getDemoTypeCombo().setOpaque(false);
		GridBagConstraints left = new GridBagConstraints();
		left.weighty = 1;
		left.anchor = GridBagConstraints.CENTER;
		left.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints right = new GridBagConstraints();
		right.gridwidth = GridBagConstraints.REMAINDER;
		right.weightx = 1.0;
		right.weighty = 1;
		right.fill = GridBagConstraints.HORIZONTAL;
		right.anchor = GridBagConstraints.CENTER;
		right.insets = new Insets(5, 5, 5, 5);
		optionsPanel.add(getLoginFields().getDemoTypeLabel(), left);
		optionsPanel.add(getLoginFields().getDemoTypeCombo(), right);
		return optionsPanel;
	}

	/**
	 * Rows are added top to bottom in a fixed order: demo caption, common rows, private WAN,
	 * username, password with the on-screen keyboard, trading mode, server, channel and browser
	 * path, the store and migrate boxes, SSL, and the switch panel. The single section flag is
	 * reassigned before each block, so each block tests its own condition.
	 */
	private JPanel buildLoginForm(LoginMode loginMode) {
		boolean isTestMode = LoginFrameBase.isTestMode();
		JPanel loginForm = new JPanel(new GridBagLayout());
		FormBuilder flow = new FormBuilder(loginForm);
		flow.setAutoScale(true);
		boolean section = loginMode.addDemoCaptionFields();
		if(!isTestMode) {
			if(section) {
				updateDemoCaption();
				if(loginMode.addLoginSwitchToDemoCaptionRowFields(getLoginFields().isModeChoiceRequired())) {
					flow.addPair(demoCaptionLabel, createCaptionRow());
				} else {
					flow.addFullWidth(demoCaptionLabel);
				}
				
				// Two rows of three bordered labels fill the grid below the demo caption.
				flow.addRow(createBorderedLabel(), createBorderedLabel(), createBorderedLabel());
				flow.addRow(createBorderedLabel(), createBorderedLabel(), createBorderedLabel());
			}

			addCommonRows(flow);
			section = isSettingsDirOverridden();
		}
		
		if(!isTestMode) {
			if(section) {
				flow.addRow(getDesignatedServerLabel(), getConnectPrivateWanBox(), new JLabel());
			}

			section = loginMode
					.showHorizontallyStretchedLoginFields(getLoginFields().isModeChoiceRequired());
		}
		
		if(!isTestMode && section) {
			flow.addFullWidth(createLoginFieldsPanel());
		} else {
			if(!isTestMode) {
				section = loginMode
						.addLoginSwitchToDemoCaptionRowFields(getLoginFields().isModeChoiceRequired());
			}

			if(section) {
				addFormRow(loginForm, flow, getLoginFields().getUsernameLabel(),
						getUsernameField(), new JPanel());
				if(isTestMode) {
					addFormRow(loginForm, flow, getLoginFields().getUsernameLabel(),
							getUsernameField(), createCaptionRow());
				}
			} else {
				addFormRow(loginForm, flow, getLoginFields().getUsernameLabel(),
						getUsernameField(), createCaptionRow());
			}
		}
		
		section = loginMode.addPasswordField();
		if(!isTestMode) {
			if(section) {
				flow.addRow(getLoginFields().getPasswordLabel(), getPasswordField(), ComponentUtils.createTransparentBoxPanel(
						BoxLayout.X_AXIS, keyboardToggle, SecondFieldInputMethod.wrapWithLabel(capsLockWarningLabel, true)));
				// The keyboard panel sits in the field column, so it opens straight under the
				// password field.
				flow.addRow(new JLabel(), keyboardPanel, new JLabel());
			}

			section = loginMode.addTradingModeFields();
		}
		
		if(!isTestMode) {
			if(section) {
				flow.addRow(getTradingModeLabel(), getTradingModeCombo(), new JLabel());
			}

			section = loginMode
					.showHorizontallyStretchedLoginFields(getLoginFields().isModeChoiceRequired());
		}
		
		if(!isTestMode) {
			if (!section) {
				flow.addRow(getTradingModeLabel(), getTradingModeHandler(),
						new JLabel());
			}

			section = getLoginFields().isModeChoiceRequired();
		}
		
		if(!isTestMode) {
			if(section) {
				flow.addRow(getDesignatedServerLabel(), getServerCombo(), new JLabel());
				flow.addRow(getPreferredChannelLabel(), getChannelCombo(),
						getAutoUpdateHelp());
				// The browser path row appears only for install4j-updatable installs whose updates
				// are not locked.
				if(InstallerType.getInstance().isInstall4jUpdatable() && !UpdateSupport.isUpdateLocked()) {
					JPanel filePanel = new JPanel(new GridLayout(1, 1));
					filePanel.add(locateBrowserButton);
					flow.addRow(browserPathLabel, browserPathField,
							filePanel);
				}
			}

			section = isRemoteSettingsEnabled(loginMode);
		}
		
		if(!isTestMode) {
			if(section) {
				addCheckRow(flow, storeSettingsCheckBox, storeSettingsTipLabel);
			}

			section = getLoginFields().isModeChoiceRequired();
		}
		
		if(section) {
			addCheckRow(flow, migrateSettingsCheckBox,
					migrateSettingsTipLabel);
		}
		
		Boolean sslConfigured = getLoginSettings().getConnection().getSslStatus();
		section = loginMode
				.showHorizontallyStretchedLoginFields(getLoginFields().isModeChoiceRequired());
		if(!isTestMode) {
			if(!section) {
				// SSL is offered when its status is known to be true, or unknown with an active
				// channel.
				boolean useSsl = sslConfigured != null ? sslConfigured : hasActiveChannel();
				if(useSsl) {
					addCheckRow(flow, getUseSslBox(),
							getSslLabel());
				}
			}

			section = loginMode
					.showHorizontallyStretchedLoginFields(getLoginFields().isModeChoiceRequired());
		}
		
		if(!isTestMode) {
			if(!section) {
				flow.addCentered(loginSwitchPanel);
			}

			syncModeRadioButtons();
			section = getLoginFields().isDemoMode();
		}

		// In demo mode the switch panel is always shown; otherwise it follows whether a mode
		// choice is required.
		if(section) {
			loginSwitchPanel.setVisible(true);
			getAllowGdprLabel().setForeground(getForegroundTextColor());
			if(!isTestMode) {
				return loginForm;
			}
		}

		loginSwitchPanel.setVisible(getLoginFields().isModeChoiceRequired());
		getAllowGdprLabel().setForeground(getForegroundTextColor());
		return loginForm;
	}

	/**
	 * Production also asks the login mode whether to add the remote-settings row; outside
	 * production the server's offer alone decides.
	 */
	protected boolean isRemoteSettingsEnabled(LoginMode loginMode) {
		boolean isProduction = LoginFrameBase.isProductionMode();
		boolean isRemote = hasRemoteSettingsEnabled();
		
		if(isProduction) {
			if(isRemote) {
				isRemote = loginMode.addRemoteSettings(getLoginFields().isModeChoiceRequired());
			} else {
				return false;
			}
		}

		return isRemote;
	}
	
	/**
	 * Requires remote settings to be available and the server to offer them; in production an
	 * unknown (null) offer counts as not offered.
	 */
	private boolean hasRemoteSettingsEnabled() {
		boolean isProduction = LoginFrameBase.isProductionMode();
		LoginSettings config = getLoginSettings();
		if(isRemoteSettingsAvailable(config)) {
			Boolean isRemote = config.getServerSettingsAvailable();
			if (isProduction) {
				if(isRemote == null){
					return false;
				}
				isRemote = config.getServerSettingsAvailable();
			}
			return isRemote;
		}
				
		return false;
	}
	
	/**
	 * Outside test mode, remote settings are unavailable for a local-only configuration or when
	 * the user's settings disable them.
	 */
	private boolean isRemoteSettingsAvailable(LoginSettings config) {
		boolean isTestMode = LoginFrameBase.isTestMode();
		boolean noBroker = config.isLocalOnly();
		
		if(!isTestMode) {
			if(noBroker) {
				return false;
			} else {
				noBroker = getSettingsFor().isRemoteSettingsDisabled();
			}
		}
		
		if(isTestMode) {
			return noBroker;
		}
		return !noBroker;
	}

	/**
	 * Formats the product name into the second-factor message and adds it, wrapped and with
	 * spacingUnit side borders, on the west side of the panel.
	 */
	private static void addNoSecondFactorNotice(JPanel panel) {
		String msg = CommonText.PRODUCT_NAME.getText();
		msg = AppSettings.format(Messages
				.get("DSA_ad_no_second_factor_auth_with_app_name"), new String[] { msg });
		WrappedTextPane labelPanel = new WrappedTextPane(msg,
				BorderFactory.createEmptyBorder(0, spacingUnit, 0, spacingUnit),
				Panels.getTextStyle());
		panel.add(ComponentUtils.createBorderPanel(labelPanel, "West"));
	}

	/**
	 * Outside test mode, attaches the listener to the component and then to every descendant,
	 * depth first.
	 */
	private static void addKeyListenerRecursive(Component component, KeyListener listener) {
		boolean isTestMode = LoginFrameBase.isTestMode();
		component.addKeyListener(listener);
		if(!isTestMode) {
			if(!(component instanceof Container)) {
				return;
			}
		}
		
		Container container = (Container) component;
		for (Component child : container.getComponents()) {
			addKeyListenerRecursive(child, listener);
			if(isTestMode) {
				break;
			}
		}
	}

	/**
	 * Deferred with invokeLater so the refresh runs after the pending layout events of showing all
	 * fields.
	 */
	private void scheduleFocusUpdate() {
		SwingUtilities.invokeLater(new FieldsRefreshTask(this));
	}

	@Override
	protected void onShowAllFields() {
		super.onShowAllFields();
		scheduleFocusUpdate();
	}
	
	/**
	 * The new SSL choice is saved to the ini file at once, not at login.
	 */
	@Override
	protected void onUseSsl() {
		boolean allowSsl = getUseSslBox().isSelected();
		getLoginSettings().getConnection().setSslStatus(allowSsl);
		JtsIniSettings.saveSslSupport(getLoginSettings().getConnection());
	}

	/**
	 * On success with server-supplied settings, those settings are adopted. Otherwise a custom,
	 * non-default connection is kept. In any other case the gateway URL is used when it has a
	 * positive port and a host; a missing URL, a port of 0 or an empty host falls back to
	 * DEFAULT_CONNECTION.
	 */
	@Override
	protected void connect(boolean loginSucceeded, ConnectionSettings settings) {
		boolean testMode = LoginFrameBase.isTestMode();
		boolean isUpdateSettings = loginSucceeded;
		if(!testMode && isUpdateSettings && settings != null) {
			getLoginSettings().setConnection(settings);
		} else {
			if(!testMode) {
				isUpdateSettings = getLoginSettings().hasCustomConnection();
			}

			// Without a custom connection, or with a default one, the server URL decides.
			boolean useServerUrl;
			if(!testMode) {
				useServerUrl = !isUpdateSettings
						|| LoginSettings.DEFAULT_CONNECTIONS.contains(getLoginSettings().getConnection());
			} else {
				useServerUrl = isUpdateSettings;
			}
				
			if(useServerUrl) {
				ConnectionSettings resource = ServerUrls.getInstance().getGatewayUrl();
				if(!testMode && (resource == null || resource.getPort() <= 0)) {
					getLoginSettings().setConnection(DEFAULT_CONNECTION);
				} else {
					boolean hasHost = testMode
							? resource.getPort() != 0
							: AppSettings.isNotEmpty(resource.getHostName());
					if(hasHost) {
						getLoginSettings().setConnection(new ConnectionSettings(resource.getHostName(), resource.getPort()));
						if(testMode) {
							getLoginSettings().setConnection(DEFAULT_CONNECTION);
						}
					} else {
						getLoginSettings().setConnection(DEFAULT_CONNECTION);
					}
				}
			}
		}
		
		log.info("host = "+getLoginSettings().getConnection().getHostName());
		log.info("remotePort = "+getLoginSettings().getConnection().getPort());
		log.info("localPort = "+getLoginSettings().getConnection().getLocalPort());
	}

	@Override
	protected void onLogin() {
		boolean testMode = LoginFrameBase.isTestMode();
		// After repeated failures the next try waits; checkFrequentLogin tells the user how long.
		if(checkFrequentLogin()) {
			return;
		}
		DelayReporter.INSTANCE.reportIfSlow("Login", "LoginWindow", "onLogin");
		DemoUser beeDemoType = null;
		String username;
		String password;
		String accountFile;

		// With a mode choice, the username comes from the selected demo type's level or the demo
		// credentials, the password is empty, and the typed name is passed as the account file. A
		// missing yes/no answer highlights the question and stops the login.
		if(!testMode && getLoginFields().isModeChoiceRequired()) {
			if(!getLoginFields().hasDemoAccount()) {
				username = UserCredentials.DEMO_CREDENTIALS.getUserName();
			} else {
				beeDemoType = getLoginFields().getSelectedDemoType();
				if(beeDemoType == null) {
					username = UserCredentials.DEMO_CREDENTIALS.getUserName();
				} else {
					username = beeDemoType.getTkLevel();
				}
			}
			
			password = "";
			accountFile = getLoginFields().getUsername();
			if(!isDemoSelected()) {
				updateLoginButtonColor();
				return;
			}
		} else {
			username = getLoginFields().getUsername();
			// When isLoginEnabled holds (demo name with the password field disabled), the demo
			// password is used instead of the typed one.
			if(!testMode && isLoginEnabled()) {
				password = UserCredentials.DEMO_CREDENTIALS.getPassword();
			} else {
				password = getLoginFields().getPassword();
			}
			accountFile = null;
		}

		UserCredentials credentials = new UserCredentials(username, password, accountFile, beeDemoType);
		if(beeDemoType != null) {
			log.info("LoginWindow.onLogin() - received beeDemoType={}", beeDemoType.describe());
		}

		credentials.setProfile(
				JtsIniSettings.getUserProfile(credentials.getLoginName()));
		
		// Live mode is the opposite of paper mode, as the trading mode control reports it.
		boolean selectLiveMode = !isPaperMode();
		credentials.setLiveMode(Boolean.valueOf(selectLiveMode));
		if(!testMode) {
			if(AutoRestartFiles.exists()) {
				credentials.setRestartUser(getSettingsFor().getRestartUser());
				credentials.setRestartPassword(getSettingsFor().getRestartPassword());
			}

			log.info("LoginWindow.onLogin() - request MiscUrls");
			// Outside test mode, the login continues in MiscUrlsCallback, which receives the
			// credentials built here; in test mode nothing is requested.
			MiscUrls.requestMiscUrls(new MiscUrlsCallback(this, credentials));
		}
	}
	
	/**
	 * In production this is true when either radio is selected, so it means "an answer was given".
	 * Outside production it is the yes radio's state.
	 */
	private boolean isDemoSelected() {
		boolean isDemoSelected = LoginFrameBase.isProductionMode();
		boolean isLiveMode = getYesRadio().isSelected();
		if(isDemoSelected) {
			if(!isLiveMode) {
				isLiveMode = getNoRadio().isSelected();
				if(!isDemoSelected) {
					return isLiveMode;
				} else {
					if(!isLiveMode)
						return false;
				}
			}

			isLiveMode = true;
		}
		
		return isLiveMode;
	}
	
	/**
	 * Despite the name, this recolours the GDPR question. Outside test mode, when a mode choice is
	 * required and neither radio is chosen, it turns red, for example (255,50,50) on the dark
	 * palette.
	 */
	private void updateLoginButtonColor() {
		boolean testMode = LoginFrameBase.isTestMode();
		boolean selected = getYesRadio().isSelected();
		if(!testMode) {
			if(selected) {
				return;
			}
			selected = getNoRadio().isSelected();
			if(selected) {
				return;
			}
			selected = getLoginFields().isModeChoiceRequired();
		}
		
		if(!selected) {
			return;
		}
		
		getAllowGdprLabel().setForeground(getDemoTextColor());
		repaint();
	}

	@Override
	protected void onTradingModeChanged() {
		super.onTradingModeChanged();
		boolean testMode = LoginFrameBase.isTestMode();
		updateLoginButtonColor();
		if(!testMode) {
			// The trading mode can change before buildContentPane has run, so a null panel is
			// skipped.
			if(contentPanel == null) {
				return;
			}
		}
		
		LoginFormPanel lfc = contentPanel.getFormPanel();
		if(!testMode) {
			if(lfc == null) {
				return;
			}
			lfc = contentPanel.getFormPanel();
		}

		lfc.onTradingModeChanged();
	}

	@Override
	protected void applyPalette() {
		super.applyPalette();
		updateLoginButtonColor();
	}

	/**
	 * Only one answer is kept, as "<digest>,<true|false>". Saving for another user overwrites it,
	 * so loadGdprAnswer then returns null for the first user.
	 */
	private void saveGdprAnswer(String username, boolean liveMode) {
		JtsIniSettings.setSingleValue(loginModule, GDPR_QUESTION_KEY, LoginUtil.digestUsername(username) + "," + String.valueOf(liveMode));
	}

	/**
	 * Returns null when nothing is saved (the empty string splits into one part), when the entry
	 * does not have exactly two parts, or when the digest belongs to another user. Boolean.valueOf
	 * yields TRUE only for "true", ignoring case.
	 */
	private Boolean loadGdprAnswer(String username) {
		boolean testMode = LoginFrameBase.isTestMode();
		String saved = JtsIniSettings.getSingleValue(loginModule, GDPR_QUESTION_KEY, "");
		String[] stored = saved.split(",");
		if(!testMode) {
			if(stored.length != 2) {
				return null;
			}
		} else {
			if(stored.length != 2) {
				return null;
			}
		}

		String normalizedUsername = LoginUtil.digestUsername(username);
		if(!testMode) {
			if(!normalizedUsername.equals(stored[0])) {
				return null;
			} else {
				normalizedUsername = stored[1];
			}
		}
		
		return Boolean.valueOf(normalizedUsername);
	}

	@Override
	public void onLoginSuccess() {
		// Stops focus handling, ends delay reporting, locks the controls and records the last
		// user. The live/paper answer is saved only when a mode choice was required and a radio
		// was chosen.
		removeWindowFocusListener(windowFocusListener);
		DelayReporter.INSTANCE.reportIfSlow("Logged in", "LoginWindow", "onLoginSuccess");
		DelayReporter.INSTANCE.turnOff();
		boolean testMode = LoginFrameBase.isTestMode();
		setControlsEnabled(false);
		String username = getSettingsFor().getLastUserName();
		JtsIniSettings.setLastUser(username);
		boolean isstoreSettingsVisible = getLoginFields().isModeChoiceRequired();
		if(!testMode) {
			if(!isstoreSettingsVisible) {
				return;
			}
			isstoreSettingsVisible = isDemoSelected();
		}
		
		if(!isstoreSettingsVisible) {
			return;
		}
		
		saveGdprAnswer(getUsernameField().getText(), getYesRadio().isSelected());
	}

	@Override
	public void exitApplication() {
		onWindowClosed();
	}

	/**
	 * Fields are reset, timers stopped and settings, profile, misc URLs, language and time zone
	 * saved before the welcome screen, which reads the welcome info afterwards.
	 */
	private void completeLogin(UserCredentials credentials) {
		DelayReporter.INSTANCE.reportIfSlow("Connect", "LoginWindow", "completeLogin");
		resetFields();
		stopTimers();
		boolean isProduction = LoginFrameBase.isProductionMode();

		clearPendingAction();
		setControlsEnabled(true);
		saveSettings();
		JtsIniSettings.saveProfileName(getLoginSettings().getConnection().getProfileName());
		applyMiscUrls();
		JtsIniSettings.setLanguage(getLoginSettings().getLanguage());
		JtsIniSettings.setTimeZone(getLoginSettings().getTimeZone());

		boolean incognito = getLoginFields().isRememberUser();
		
		// In production, a remembered user never gets the new-account welcome flag; otherwise
		// first run decides. Outside production, remember-user decides.
		if(isProduction) {
			if(incognito) {
				incognito = false;
			} else {
				incognito = getLoginSettings().isFirstRun();
			}
		}
		
		if(incognito) {
			if(!isProduction || credentials != null) {
				if(credentials.isNewAccount()) {
					getLoginSettings().setShowWelcome(true);
				}
			}
		}
		
		WelcomeScreen.show(this, getLoginSettings().getWelcomeInfo(), credentials);
		// The window is disabled while the connection is made.
		setEnabledIfIdle(false);

		startConnectionValidation(credentials);
	}

	/**
	 * In production, any previous validator is destroyed, and a new one is created only when
	 * validation is enabled for loginConfig. The connector receives the new validator or null, and
	 * validation starts only when a validator exists.
	 */
	private void startConnectionValidation(UserCredentials credentials) {
		boolean isproduction = LoginFrameBase.isProductionMode();
		if(isproduction) {
			if(connectionValidator != null) {
				connectionValidator.destroy();
			}
			connectionValidator = null;
		}
		
		ConnectionHandler handler = connectionHelper.createConnection(credentials);
		if(isproduction) {
			if(ConnectionValidator.isEnabled(loginConfig))
				connectionValidator = new ConnectionValidator(handler);
			connectionHelper.setValidator(connectionValidator);
		}
		
		ConnectionValidator validator = connectionValidator;
		if(isproduction) {
			if(validator == null) {
				return;
			} else {
				validator = connectionValidator;
			}
		}
		
		validator.start();
	}

	@Override
	public void exitSession(Runnable action) {
		// The action is kept for onWindowClosed to run before the process exits.
		exitAction = action;
		log.info("LoginWindow.exitSession()");
		dispose();
	}

	/**
	 * Runs the exit action, logs any Throwable it throws, and then ends the process with status 0
	 * either way.
	 */
	@Override
	public void onWindowClosed() {
		boolean isProduction = LoginFrameBase.isProductionMode();
		log.info("Application exit");
		try {
			if(!isProduction || exitAction != null) {
				exitAction.run();
			}
		} catch (Throwable e) {
			log.error("Exception occurred", e);
		}
		
		System.exit(0);
	}

	@Override
	protected void onCancel() {
		log.info("Cancel login");
		dispose();
	}

	@Override
	public void dispose() {
		try {
			super.dispose();
		} catch (Exception e) {
			// Errors while disposing the window are ignored.
		}
	}

	/**
	 * Brings the window forward and shows the message. Outside test mode, the current session is
	 * shut down if there is one, and the process then exits with status 0.
	 */
	@Override
	public void showFatalErrorAndExit(String message) {
		toFront();
		boolean testMode = LoginFrameBase.isTestMode();
		MessageDialog dialog = MessageDialog.create(null, message, 1, -1,
				null, false, true);
		dialog.show();
		ConnectionSession session = ConnectionSessions.getCurrent();
		if(!testMode) {
			if(session == null) {
				System.exit(0);
				return;
			}
		}
		
		session.shutdown(false);
		
		if(testMode) {
			return;
		}
		
		System.exit(0);
	}

	/**
	 * Outside test mode the migrate box follows the flag. Enabling re-evaluates the store box and
	 * disabling turns it off. Enabling also refreshes the account list.
	 */
	@Override
	public void setEnabledIfIdle(boolean isShow) {
		boolean testMode = LoginFrameBase.isTestMode();
		super.setEnabledIfIdle(isShow);
		boolean showMigration = isShow;
		if(!testMode) {
			migrateSettingsCheckBox.setEnabled(showMigration);
			if (isShow) {
				updateStoreSettingsState();
				if(testMode) {
					storeSettingsCheckBox.setEnabled(false);
				}
			} else {
				storeSettingsCheckBox.setEnabled(false);
			}
		} else {
			migrateSettingsCheckBox.setEnabled(showMigration);
		}
		
		if(isShow) {
			getLoginFields().refresh();
		}
	}

	private void updateDemoCaption() {
		boolean isProduction2 = LoginFrameBase.isTestMode();
		// Formats the scaled caption size into the message; outside test mode the line breaks are
		// removed when a mode choice is required, so the caption takes one line.
		String caption = String.format(Messages.get("Demo_caption"), Integer.toString((int) (UiScale.getScaleFactor() * captionScale)));
		if(!isProduction2) {
			if(getLoginFields().isModeChoiceRequired()) {
				caption = caption.replace("<br>", "");
			}
		}

		demoCaptionLabel.setText(caption);
	}

	@Override
	protected void applyDemoMode(boolean inDemoMode) {
		// Dereferences contentPanel; the form layout is refreshed after the banner and the fields
		// change.
		contentPanel.getDemoBanner().setBannerVisible(inDemoMode);
		updateDemoModeFields(inDemoMode);
		contentPanel.getFormPanel().refreshLayout();
	}

	@Override
	protected void onTextsRefreshed() {
		// Re-reads every text this window owns from Messages, so a language change reaches the
		// title, buttons, boxes and tooltips.
		super.onTextsRefreshed();
		updateDemoCaption();
		setTitle(Messages.get("Login"));
		getCancelButton().setText(Messages.get("Cancel"));
		updateDemoButtonText();
		migrateSettingsCheckBox.setText(Messages.get("Attempt_to_migrate_settings"));
		storeSettingsCheckBox.setText(Messages.get("Store_settings_on_server"));
		storeSettingsTipLabel.setToolTipText(Messages.get("Store_settings_on_server_Tip"));
		migrateSettingsTipLabel.setToolTipText(Messages.get("Migrate_settings_tip"));
		settings.updateLabels();
		getStatusPanel().setActive(true);
	}

	/**
	 * Static so package helpers such as the key dispatcher can reach the private label.
	 */
	static void showCapsLockOf(LoginWindow window, boolean capsLockOn) {
		window.capsLockWarningLabel.setVisible(capsLockOn);
	}

	/**
	 * The store-settings box and the live/paper answer follow the typed user.
	 */
	@Override
	protected void onUserNameChanged() {
		super.onUserNameChanged();
		updateStoreSettingsState();
		refreshTexts();
	}

	static void updateStoreSettingsStateOf(LoginWindow window) {
		window.updateStoreSettingsState();
	}

	/**
	 * A choice the user made (not one the code made) is kept as the user's choice.
	 */
	static void storeSettingsChangedOf(LoginWindow window) {
		// updatingStoreSettings is never cleared in this class, so in production the user's first
		// change holds for the window's lifetime.
		if(!window.storeSettingsSyncing) {
			window.updatingStoreSettings = true;
		}
	}

	static void completeLoginOf(LoginWindow window, UserCredentials credentials) {
		window.completeLogin(credentials);
	}

	/**
	 * Picking an answer restores the normal colour of the question that updateLoginButtonColor may
	 * have turned red.
	 */
	private void onDemoModeChanged(ActionEvent actionEvent) {
		getAllowGdprLabel().setForeground(getForegroundTextColor());
		repaint();
	}

	/**
	 * Repacks so the window grows or shrinks to fit the keyboard panel.
	 */
	private void onKeyboardToggled(ActionEvent actionEvent) {
		keyboardPanel.setVisible(keyboardToggle.isSelected());
		getPasswordField().requestFocusInWindow();
		pack();
	}

	/**
	 * Same as the no radio: choosing an answer undoes the red marking of an unanswered question.
	 */
	private void onLoginModeChanged(ActionEvent actionEvent) {
		getAllowGdprLabel().setForeground(getForegroundTextColor());
		repaint();
	}
}
