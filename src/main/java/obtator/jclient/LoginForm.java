/*
 * Builds and drives the login form's Swing widgets: user name, password, trading mode and demo
 * type, each with a label. Callers wire listeners with addListeners, and refresh re-runs
 * updateFields then updateLabels, which switch between user name and e-mail input, enable or clear
 * the password and relabel fields. Refresh requests from the bounded user name field are queued
 * through AppSettings.invokeLater. Static flags on LoginFrameBase for production mode, test mode
 * and demo allowed choose which branches run. Package-level static accessors expose private state
 * such as the saved password and last entry to helper classes.
 */
package obtator.jclient;

import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import obtator.autorestart.AutoRestartData;
import obtator.autorestart.AutoRestartFiles;
import obtator.jclient.login.LoginController;
import obtator.jclient.login.LoginUtils;
import obtator.jclient.login.UserCredentials;
import obtator.jsetting.JtsIniSettings;
import obtator.jsetting.SettingsHolder;
import obtator.jtscomponents.ActionHandler;
import obtator.jtscomponents.plaf.RefreshCallback;
import obtator.jutils.AppSettings;
import obtator.jutils.inputmethod.InputMethodBase;
import obtator.ji18n.Messages;
import obtator.trader.common.document.BoundedPasswordField;
import obtator.trader.common.document.BoundedTextField;
import obtator.trader.common.document.ValidatingDocument;
import obtator.trader.common.url.DemoUser;
import obtator.trader.common.url.MiscUrls;

public class LoginForm {
   private final JLabel usernameLabel;
   private final JLabel passwordLabel;
   private final JLabel tradingModeLabel;
   private final JComboBox<AbstractLoginDialog.TradingMode> tradingModeCombo;
   private final JTextField usernameField;
   private final JPasswordField passwordField;
   private final JLabel demoTypeLabel;
   private final JComboBox<DemoUser> demoTypeCombo;
   /**
    * Set by rememberPassword only for a non-empty password and written back by restorePassword;
    * null until first set.
    */
   private String savedPassword;
   /**
    * Read and written only through storeLastEntry and getLastEntry.
    */
   private String lastEntry;
   /**
    * When on, updateFields disables the password and labels the user name Email.
    */
   private boolean emailMode;
   /**
    * When true in production with demo allowed, updateFields leaves the password field disabled.
    */
   private boolean passwordLocked;
   private final LoginController loginController;
   /**
    * Kept as passed, so it is null with the no-argument constructor.
    */
   private final ActionHandler onSubmit;
   /**
    * Always a CancelActionHandler wrapping the handler passed in, even when that is null.
    */
   private final ActionHandler onCancel;
   /**
    * Routes refresh requests from the bounded user name field to scheduleRefresh.
    */
   private final RefreshCallback refreshCallback;

   public JLabel getUsernameLabel() {
      return this.usernameLabel;
   }

   public JLabel getPasswordLabel() {
      return this.passwordLabel;
   }

   protected JLabel getDemoTypeLabel() {
      return this.demoTypeLabel;
   }

   protected JComboBox<DemoUser> getDemoTypeCombo() {
      return this.demoTypeCombo;
   }

   public JLabel getTradingModeLabel() {
      return this.tradingModeLabel;
   }

   public JComboBox<AbstractLoginDialog.TradingMode> getTradingModeCombo() {
      return this.tradingModeCombo;
   }

   public JTextField getUsernameField() {
      return this.usernameField;
   }

   public JPasswordField getPasswordField() {
      return this.passwordField;
   }

   public void setEmailMode(boolean mode) {
      this.emailMode = mode;
      this.updateFields();
   }

   /**
    * Trims the text, so surrounding spaces never reach the caller; an all-space entry yields an
    * empty string.
    */
   public String getPassword() {
      return new String(this.passwordField.getPassword()).trim();
   }

   /**
    * In production mode the answer is the ValidatingDocument's own isValid, or false for any other
    * document type; outside production it is only whether the document is a ValidatingDocument.
    */
   public boolean isPasswordFieldValid() {
      boolean mode = LoginFrameBase.isProductionMode();
      boolean v = this.passwordField.getDocument() instanceof ValidatingDocument;
      if (mode) {
         if (!v) {
            boolean result = false;
            return result;
         }

         v = ((ValidatingDocument)this.passwordField.getDocument()).isValid();
      }

      if (mode) {
         return v;
      } else {
         return v;
      }
   }

   public void setPasswordLocked(boolean locked) {
      this.passwordLocked = locked;
   }

   public boolean isEmailMode() {
      return this.emailMode;
   }

   /**
    * Leaves controller and submit handler null; updateFields reads the controller's account count
    * in e-mail mode, so that path needs the three-argument constructor.
    */
   public LoginForm() {
      this((LoginController)null, (ActionHandler)null, (ActionHandler)null);
   }

   /**
    * Both fields are wrapped by InputMethodBase.MODERN_FACTORY before being stored.
    */
   public LoginForm(LoginController loginController, ActionHandler onSubmit, ActionHandler onCancel) {
      boolean testMode = LoginFrameBase.isTestMode();
      this.usernameLabel = new JLabel();
      this.passwordLabel = new JLabel();
      this.tradingModeLabel = new JLabel();
      this.tradingModeCombo = new JComboBox<>();
      this.usernameField = InputMethodBase.MODERN_FACTORY
         .install(BoundedTextField.create(100, 15, false, Messages.get("User_Name")));
      this.passwordField = (JPasswordField)InputMethodBase.MODERN_FACTORY
         .install(new BoundedPasswordField(100, 15, false, Messages.get("Password")));
      this.demoTypeLabel = new JLabel();
      this.demoTypeCombo = new JComboBox<>();
      this.emailMode = false;
      this.passwordLocked = false;
      boolean skip = testMode;
      this.refreshCallback = new LoginFormCallback(this);
      this.loginController = loginController;
      this.onSubmit = onSubmit;
      this.onCancel = new CancelActionHandler(this, onCancel);
      LoginForm form = this;
      // Outside test mode a BoundedTextField user name gets the refresh callback; the demo-type
      // renderer below is set in every mode.
      if (!skip) {
         if (form.usernameField instanceof BoundedTextField) {
            ((BoundedTextField)this.usernameField).setRefreshCallback(this.refreshCallback);
         }

         form = this;
      }

      form.demoTypeCombo.setRenderer(new DemoUserRenderer(null));
   }

   /**
    * Defers FieldsRefreshRunnable through AppSettings.invokeLater instead of running it inline.
    */
   public void scheduleRefresh() {
      AppSettings.invokeLater(new FieldsRefreshRunnable(this));
   }

   public void onModeSwitch() {
      AppSettings.invokeLater(new ModeSwitchRunnable(this));
   }

   /**
    * Outside test mode the name is valid only when demo is allowed and the text is a valid e-mail;
    * in test mode the result is just the demo-allowed flag and the text is ignored.
    */
   public boolean isUsernameValid() {
      boolean testMode = LoginFrameBase.isTestMode();
      String username = this.usernameField.getText();
      boolean v = testMode;
      boolean valid = LoginFrameBase.isDemoAllowed();
      if (!v) {
         if (!valid) {
            boolean result = false;
            return result;
         }

         valid = UserCredentials.isValidEmail(username);
      }

      if (v) {
         return valid;
      } else {
         return valid;
      }
   }

   /**
    * A selected index of -1 means nothing is chosen, giving null.
    */
   public DemoUser getSelectedDemoType() {
      int index = this.getDemoTypeCombo().getSelectedIndex();
      return index < 0 ? null : (DemoUser)this.getDemoTypeCombo().getItemAt(index);
   }

   /**
    * Outside test mode needs a valid user name, additional demo users from MiscUrls and a chosen
    * demo type; in test mode the MiscUrls check is skipped.
    */
   public boolean isLoginReady() {
      boolean testMode = LoginFrameBase.isTestMode();
      boolean valid = this.isUsernameValid();
      if (!testMode) {
         if (!valid) {
            return false;
         }

         valid = MiscUrls.hasAdditionalDemoUsers();
      }

      return valid && this.getSelectedDemoType() != null;
   }

   /**
    * In production: demo allowed with a valid e-mail gives true; demo allowed in e-mail mode
    * without one gives false; otherwise true only for a non-empty password, e.g. user name abc,
    * e-mail mode off, password x gives true. Outside production the result is the demo-allowed
    * flag alone.
    */
   public boolean isSubmitEnabled() {
      boolean mode = LoginFrameBase.isProductionMode();
      boolean v = UserCredentials.isValidEmail(this.usernameField.getText());
      boolean active = mode;
      boolean demo = LoginFrameBase.isDemoAllowed();
      if (active) {
         if (demo) {
            demo = v;
            if (!active) {
               return demo;
            }

            if (demo) {
               demo = v;
               return demo;
            }

            demo = this.emailMode;
            if (active) {
               if (demo) {
                  demo = v;
                  return demo;
               }

               demo = AppSettings.isEmpty(this.getPassword());
            }
         } else {
            demo = AppSettings.isEmpty(this.getPassword());
         }
      }

      if (active) {
         demo = !demo;
      }

      return demo;
   }

   /**
    * Outside test mode the text is trimmed and null stays null; test mode returns the raw text.
    */
   public String getUsername() {
      String text = this.usernameField.getText();
      boolean testMode = LoginFrameBase.isTestMode();
      String username = text;
      if (!testMode) {
         username = username != null ? text.trim() : null;
      }

      return username;
   }

   /**
    * Alignment 4 is SwingConstants.RIGHT, so the three labels hug their fields.
    */
   public void addListeners(ActionListener actionDispatch) {
      this.usernameLabel.setHorizontalAlignment(4);
      this.passwordLabel.setHorizontalAlignment(4);
      this.tradingModeLabel.setHorizontalAlignment(4);
      // Enter in the password field goes straight to the dispatcher, while the user name field
      // passes it through UsernameActionListener.
      this.usernameField.addActionListener(new UsernameActionListener(this, actionDispatch));
      this.passwordField.addActionListener(actionDispatch);
      this.usernameField.getDocument().addDocumentListener(new UsernameDocumentListener(this));
   }

   /**
    * Picks a starting trading mode: the auto-restart data's paper flag gives p or l, else the ini
    * file's trading mode, and the choice goes through resolveMode. A paper-only setup then forces
    * p, and startLogin receives the mode with postLoad. In test mode startLogin is never called.
    */
   public void loadAndRun(Runnable postLoad) {
      boolean testMode = LoginFrameBase.isTestMode();
      String mode = null;
      boolean skip = testMode;
      if (AutoRestartFiles.isRestartSupported()) {
         AutoRestartData data = SettingsHolder.getInstance().getAutoRestartData();
         AutoRestartData restartData = data;
         if (!skip) {
            if (restartData != null) {
               restartData = data;
               mode = restartData.isPaperMode() ? "p" : "l";
            }
         } else {
            mode = restartData.isPaperMode() ? "p" : "l";
         }
      }

      String normalized = mode;
      if (!skip) {
         if (normalized == null) {
            mode = JtsIniSettings.getTradingMode(JtsIniSettings.getFilePath());
         }

         normalized = LoginFrameBase.resolveMode(mode);
      }

      String resolved = normalized;
      if (!skip) {
         if (LoginUtils.isPaperOnly()) {
            resolved = "p";
         }

         LoginFrameBase.startLogin(resolved, postLoad);
      }
   }

   /**
    * Empty body, so a call has no effect unless a subclass overrides it.
    */
   public void onComponentChanged(JComponent component) {
   }

   /**
    * Handles three cases: production with demo allowed sets e-mail input, password enabling and
    * the label, then returns. Production without demo allowed re-syncs the password with the user
    * name field before the passwordless check. Outside production, the demo-allowed flag alone
    * decides whether the password is cleared and disabled.
    */
   public void updateFields() {
      boolean mode = LoginFrameBase.isProductionMode();
      boolean demoAllowed = LoginFrameBase.isDemoAllowed();
      if (mode) {
         if (demoAllowed) {
            JTextField field = this.usernameField;
            if (mode) {
               if (field instanceof BoundedTextField) {
                  BoundedTextField bounded = (BoundedTextField)this.usernameField;
                  // Ends as 1 only with e-mail mode on and at least one account, e.g. e-mail mode
                  // with 2 accounts gives 1, with 0 accounts gives 0.
                  int emailInput = this.emailMode ? 1 : 0;
                  emailCheck: {
                     if (mode) {
                        if (emailInput == 0) {
                           emailInput = 0;
                           break emailCheck;
                        }

                        emailInput = this.loginController.getAccountCount();
                     }

                     if (mode) {
                        if (emailInput > 0) {
                           emailInput = 1;
                        } else {
                           emailInput = 0;
                        }
                     }
                  }

                  bounded.setEmailMode(emailInput != 0);
               }

               field = this.usernameField;
            }

            String username = field.getText();
            JPasswordField pwd = this.passwordField;
            // The password stays enabled only when it is not locked, e-mail mode is off and the
            // user name is not a valid e-mail; any one of these disables it.
            boolean enabled = this.passwordLocked;
            passwordCheck: {
               if (mode) {
                  if (enabled) {
                     enabled = false;
                     break passwordCheck;
                  }

                  enabled = this.emailMode;
               }

               if (mode) {
                  if (enabled) {
                     enabled = false;
                     break passwordCheck;
                  }

                  enabled = UserCredentials.isValidEmail(username);
               }

               if (mode) {
                  if (!enabled) {
                     enabled = true;
                  } else {
                     enabled = false;
                  }
               }
            }

            pwd.setEnabled(enabled);
            // The label reads Email when the text is a valid e-mail or e-mail mode is on, else
            // User_Name, and serves as both hint and label text.
            String label = username;
            if (mode) {
               label = !UserCredentials.isValidEmail(label) && !this.emailMode ? Messages.get("User_Name")
                  : Messages.get("Email");
            }

            String hint = label;
            LoginForm target = this;
            if (mode) {
               if (target.usernameField instanceof BoundedTextField) {
                  ((BoundedTextField)this.usernameField).setHint(hint);
               }

               target = this;
            }

            target.usernameLabel.setText(hint);
            if (mode) {
               return;
            }
         }

         demoAllowed = this.getPasswordField().isEnabled();
      }

      LoginForm form;
      // A disabled password field is given the user name field's enabled state before the
      // passwordless test.
      if (mode) {
         if (!demoAllowed) {
            this.getPasswordField().setEnabled(this.getUsernameField().isEnabled());
         }

         form = this;
         if (!mode) {
            form.passwordField.setEnabled(false);
            return;
         }

         demoAllowed = UserCredentials.isPasswordless(form.getUsernameField().getText());
      }

      // Reached with a passwordless user name in production, or with demo allowed outside
      // production; either way the password is emptied and disabled.
      if (!demoAllowed) {
         return;
      }

      this.passwordField.setText("");
      form = this;
      form.passwordField.setEnabled(false);
   }

   public void updateLabels() {
      boolean testMode = LoginFrameBase.isTestMode();
      // Outside test mode the hint, label and password and trading-mode labels are set; the
      // demo-type label is set in every mode.
      String label = this.localizeUsernameLabel(this.usernameField.getText());
      boolean skip = testMode;
      LoginForm form = this;
      if (!skip) {
         if (form.usernameField instanceof BoundedTextField) {
            ((BoundedTextField)this.usernameField).setHint(label);
         }

         this.usernameLabel.setText(label);
         this.passwordLabel.setText(Messages.get("Password"));
         this.tradingModeLabel.setText(Messages.get("Trading_Mode"));
         form = this;
      }

      form.getDemoTypeLabel().setText(Messages.get("Demo_Type"));
      DemoUser[] users = MiscUrls.getAdditionalDemoUsers();
      DemoUser[] available = users;
      // A null list returns here outside test mode, leaving the combo unchanged.
      if (!skip) {
         if (available == null) {
            return;
         }

         available = users;
      }

      // The combo model is replaced only for a non-empty list, so an empty list keeps the previous
      // entries; the type picked stays picked.
      if (available.length > 0) {
         Object picked = this.getDemoTypeCombo().getSelectedItem();
         this.getDemoTypeCombo().setModel(new DefaultComboBoxModel<>(users));
         if (picked != null) {
            this.getDemoTypeCombo().setSelectedItem(picked);
         }
      }
   }

   /**
    * Both use the same look-and-feel key; a key missing from UIManager yields null.
    */
   protected void applyColors() {
      this.getDemoTypeLabel().setForeground(UIManager.getColor("ModernprimaryText.foreground"));
      this.getDemoTypeCombo().setForeground(UIManager.getColor("ModernprimaryText.foreground"));
   }

   /**
    * Outside test mode the message key is Email or User_Name; in test mode the typed text itself
    * is the key.
    */
   protected String localizeUsernameLabel(String username) {
      boolean testMode = LoginFrameBase.isTestMode();
      String label = username;
      if (!testMode) {
         label = !UserCredentials.isValidEmail(label) && !this.emailMode ? "User_Name" : "Email";
      }

      return Messages.get(label);
   }

   /**
    * Rebuilds the model as LIVE then PAPER and restores the old index, so the selection keeps its
    * position; an old index of -1 leaves nothing selected.
    */
   public void reloadTradingModes() {
      int index = this.tradingModeCombo.getSelectedIndex();
      this.tradingModeCombo
         .setModel(
            new DefaultComboBoxModel<>(new AbstractLoginDialog.TradingMode[]{AbstractLoginDialog.TradingMode.LIVE, AbstractLoginDialog.TradingMode.PAPER})
         );
      this.tradingModeCombo.setSelectedIndex(index);
   }

   /**
    * Outside test mode the field is always emptied, but an empty password keeps the earlier saved
    * one; in test mode nothing changes.
    */
   public void rememberPassword() {
      boolean testMode = LoginFrameBase.isTestMode();
      String pwd = this.getPassword();
      boolean skip = testMode;
      if (!skip) {
         if (AppSettings.isNotEmpty(pwd)) {
            this.savedPassword = pwd;
         }

         this.passwordField.setText((String)null);
      }
   }

   /**
    * A null saved password empties the field, since setText with null deletes the text.
    */
   public void restorePassword() {
      this.passwordField.setText(this.savedPassword);
   }

   private boolean demoMode;
   private JButton cancelButton;

   public boolean isDemoMode() {
      return this.demoMode;
   }

   /** Demo mode shows the demo-type row and asks the user for an e-mail address. */
   public void setDemoMode(boolean demoMode) {
      this.demoMode = demoMode;
      this.updateDemoArea();
   }

   /** A demo login asks whether to trade live or paper. */
   public boolean isModeChoiceRequired() {
      return this.demoMode;
   }

   /** Shows the demo-type row in demo mode when the misc URLs offer demo types. */
   public void updateDemoArea() {
      boolean shown = this.demoMode && MiscUrls.hasAdditionalDemoUsers();
      this.demoTypeLabel.setVisible(shown);
      this.demoTypeCombo.setVisible(shown);
   }

   public boolean hasDemoAccount() {
      return this.getSelectedDemoType() != null;
   }

   /** The form has no remember-me choice. */
   public boolean isRememberUser() {
      return false;
   }

   public boolean hasPassword() {
      return AppSettings.isNotEmpty(this.getPassword());
   }

   /** The cancel button cancels through the form's cancel handler. */
   public void setCancelButton(JButton button) {
      // A listener is added only for a different, non-null button, so passing the same button
      // twice adds no second one.
      if (this.cancelButton != button && button != null) {
         button.addActionListener(e -> this.onCancel.perform(this));
      }
      this.cancelButton = button;
   }

   /** Moves the focus to the user name, or to the password when the user name is there. */
   public void focusFirstEmpty() {
      if (AppSettings.isEmpty(this.getUsername())) {
         this.usernameField.requestFocusInWindow();
      } else if (!this.hasPassword()) {
         this.passwordField.requestFocusInWindow();
      }
   }

   /**
    * updateLabels runs second, so its user name label and hint are the texts left showing.
    */
   public void refresh() {
      this.updateFields();
      this.updateLabels();
   }

   /**
    * Empties the typed fields. In demo mode they hold the demo user and stay: a demo login takes
    * its user from the demo type, and emptying them would lose the consent answer and Log In.
    */
   public void clear() {
      if (!this.demoMode) {
         this.usernameField.setText("");
         this.passwordField.setText("");
      }
   }

   /**
    * These package-level accessors let helper listeners and runnables read and set the form's
    * private state.
    */
   static JTextField usernameFieldOf(LoginForm form) {
      return form.usernameField;
   }

   static boolean isEmailModeOf(LoginForm form) {
      return form.emailMode;
   }

   static LoginController loginControllerOf(LoginForm form) {
      return form.loginController;
   }

   static ActionHandler onSubmitOf(LoginForm form) {
      return form.onSubmit;
   }

   static ActionHandler onCancelOf(LoginForm form) {
      return form.onCancel;
   }

   /**
    * Returns the value it stores, so a caller can assign and use it in one expression.
    */
   static String storeLastEntry(LoginForm form, String lastEntry) {
      form.lastEntry = lastEntry;
      return lastEntry;
   }

   static String getLastEntry(LoginForm form) {
      return form.lastEntry;
   }

   static JPasswordField passwordFieldOf(LoginForm form) {
      return form.passwordField;
   }
}
