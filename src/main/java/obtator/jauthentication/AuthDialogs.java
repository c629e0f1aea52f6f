/*
 * Builds and runs the modal login and prompt dialogs of the authentication flow, and closes
 * pending authentication dialogs before handing control to a callback. Both show methods follow
 * the same steps. They build a button row from the two shared static actions, assign mnemonics,
 * reset modal state and sync settings. Then they loop, creating a LoginDialog and reading its
 * AuthResult, and with null flags they return once the answer passes the empty-text check. The
 * close methods choose a set of windows and pass it to one private routine that hides and disposes
 * the matching dialogs; the rest pick a parent window and add an account message section to a
 * panel.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import obtator.feature.welcome.WelcomeScreen;
import obtator.jconnection.ConnectionDialog;
import obtator.jconnection.RetryDialog;
import obtator.jutils.LockableWindow;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;
import obtator.jutils.LoginDialog;
import obtator.jutils.ModalUtils;
import obtator.jtscomponents.MnemonicMenu;
import obtator.jtscomponents.html.HtmlButtonFactory;
import obtator.jtscomponents.plaf.LookAndFeelDefaults;
import obtator.trader.action.BaseAction;
import obtator.trader.common.tag.Tags;
import obtator.trader.common.url.MiscUrls;

public class AuthDialogs {
   /**
    * Shared by every dialog this class shows: confirmAction backs the confirm button, and
    * resetInputAction backs the reset button that is made the default button.
    */
   public static final BaseAction confirmAction = new ConfirmAction(Tags.CONFIRM);
   public static final BaseAction resetInputAction = new ResetOptionPaneAction(Tags.RESET_INPUT);

   /**
    * Shorthand for showLoginDialogFull with both returnUsername and timeOffering off.
    */
   public static AuthResult showLoginDialog(Component parent, String msg, MiscUrls hrefs, AuthConfig o) {
      return showLoginDialogFull(parent, msg, hrefs, false, false, o);
   }

   /**
    * Returns only when flags are null and the answer is not an empty text; an empty answer
    * disposes the dialog and shows a new one.
    */
   public static AuthResult showLoginDialogFull(Component parent, String msg, MiscUrls hrefs, boolean returnUsername, boolean timeOffering, AuthConfig o) {
      // With null flags the reset button becomes the root pane's default button and a link button
      // is added only when hrefs is given; with flags set the reset button also fills the link
      // slot, so the row has three entries.
      String[] flags = DebugFlags.getFlags();
      JButton resetButton = resetInputAction.createButton();
      JButton linkButton = resetButton;
      if (flags == null) {
         resetButton.addAncestorListener(new DefaultButtonSetter());
         linkButton = hrefs != null ? new UrlAction(Tags.LINK, hrefs, resetButton).createButton() : null;
      }
      // Order is reset, confirm, then the optional link; with null flags and null hrefs the row
      // has just two buttons.
      Object[] buttons = linkButton != null ? new Object[] { resetButton, confirmAction.createButton(), linkButton } : new Object[] { resetButton, confirmAction.createButton() };
      // Mnemonics are assigned once to this array, which every dialog recreated in the loop below
      // reuses.
      MnemonicMenu.assignMnemonics(new ButtonListAdapter(buttons));
      ModalUtils.reset();
      AppSettings.sync();

      LoginDialog dialog = null;
      while (true) {
         // The rejected dialog is disposed before its replacement is built, so at most one of them
         // stays alive.
         if (dialog != null) {
            dialog.dispose();
         }

         // The last argument is the stored settings key passed through AuthConfig.resolveKey.
         dialog = LoginDialog.create(parent, msg, -1, 2, buttons, null, true, true, returnUsername, timeOffering, o.resolveKey(AppSettings.instance().settings().getKey()));
         dialog.configure(false);
         AuthResult result = dialog.getResult();

         boolean retry;
         if (flags == null) {
            // Retry needs a non-null, non-empty result with text whose trimmed form Flags.isEmpty
            // accepts; for example a null result gives retry false and is returned unchanged.
            retry = result != null && !result.isEmpty() && result.getText() != null && Flags.isEmpty(result.getText().trim());
         } else {
            retry = Flags.isEmpty(result.getText());
         }

         if (!retry && flags == null) {
            return result;
         }
      }
   }

   /**
    * Same loop as the login dialog, but with a single reset button made default, a title from
    * Tags.PROMPT_TITLE, and dflt handed to LoginDialog.create.
    */
   public static AuthResult showPromptDialog(Component parent, String message, int dflt) {
      JButton button = resetInputAction.createButton();
      String[] flags = DebugFlags.getFlags();
      button.addAncestorListener(new DefaultButtonSetterAlt());
      Object[] buttons = new Object[] { button };
      MnemonicMenu.assignMnemonics(new ButtonArrayWrapper(buttons));
      ModalUtils.reset();
      AppSettings.sync();
      LoginDialog dialog = null;

      while (true) {
         if (dialog != null) {
            dialog.dispose();
         }

         dialog = LoginDialog.create(parent, Tags.PROMPT_TITLE.getText(), message, dflt, buttons);
         dialog.configure(false);
         AuthResult result = dialog.getResult();

         boolean retry;
         if (flags == null) {
            retry = result != null && !result.isEmpty() && result.getText() != null && Flags.isEmpty(result.getText().trim());
         } else {
            retry = Flags.isEmpty(result.getText());
         }

         if (!retry && flags == null) {
            return result;
         }
      }
   }

   /**
    * Considers every window the application has, not only those under one owner.
    */
   public static void closeWindowsThen(Runnable callback) {
      closeAuthWindowsThen(Window.getWindows(), callback);
   }

   /**
    * With null flags a null component means the ownerless windows are searched; a Window argument
    * is used as the owner itself, any other component through its window ancestor, and that
    * owner's owned windows are closed.
    */
   public static void closeWindowsOfThen(Component c, Runnable callback) {
      String[] flags = DebugFlags.getFlags();
      if (flags == null) {
         if (c == null) {
            closeAuthWindowsThen(Window.getOwnerlessWindows(), callback);
            return;
         }
      }

      Window mw;
      if (flags == null) {
         if (c instanceof Window) {
            mw = (Window) c;
         } else {
            mw = SwingUtilities.getWindowAncestor(c);
         }
      } else {
         mw = SwingUtilities.getWindowAncestor(c);
      }

      Window[] windows = mw.getOwnedWindows();
      if (flags != null) {
         windows = Window.getOwnerlessWindows();
      }

      closeAuthWindowsThen(windows, callback);
   }

   /**
    * Locks, hides and disposes each modal LoginDialog and every card, SMS code, account selection,
    * connection or retry dialog in the array. If anything was closed, the callback is queued with
    * invokeLater; otherwise it runs at once on the calling thread. With null flags it runs once
    * either way.
    */
   private static void closeAuthWindowsThen(Window[] windows, Runnable callback) {
      boolean closed = false;
      String[] flags = DebugFlags.getFlags();
      if (flags != null || windows != null) {
         for (Window w : windows) {
            if (flags != null) {
               closed = w instanceof LoginDialog;
               break;
            }

            // Because && binds tighter than ||, the isModal check applies only to LoginDialog; the
            // other dialog types are closed whatever their modality.
            if (w instanceof LoginDialog && ((JDialog) w).isModal() || w instanceof CardAuthenticationDialog || w instanceof SmsCodeDialog || w instanceof AccountSelectionDialog || w instanceof ConnectionDialog || w instanceof RetryDialog) {
               ((LockableWindow) w).setLocked(true);
               w.setVisible(false);
               w.dispose();
               closed = true;
            }
         }
      }

      if (closed) {
         SwingUtilities.invokeLater(callback);
         if (flags == null) {
            return;
         }
      }
      callback.run();
   }

   /**
    * Reports whether parent owns any BaseAuthDialog; with null flags a null parent gives false,
    * and with flags set the loop body never runs.
    */
   public static boolean hasOwnedPendingWindow(Window parent) {
      String[] flags = DebugFlags.getFlags();
      if (flags == null && parent == null) {
         return false;
      }

      Window[] windows = parent.getOwnedWindows();
      int l = windows.length;

      for (int i = 0; flags == null && i < l; ++i) {
         if (windows[i] instanceof BaseAuthDialog) {
            return true;
         }
      }

      return false;
   }

   /**
    * Prefers the welcome screen window; with null flags a missing or hidden one is replaced by the
    * active window, which can itself be null.
    */
   public static Window getAuthParentWindow() {
      Window parent = WelcomeScreen.getWindow();
      if (DebugFlags.getFlags() == null) {
         if ((parent == null || !parent.isVisible())) {
            parent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
         }
      }
      return parent;
   }

   /**
    * With null flags nothing is added unless the config is single, and in every case only when an
    * account is set. Appends a separator and a panel with a label on the west and an HTML link
    * pane whose link clicks go to clickHandler.
    */
   public static void addMessageSection(JPanel contents, final AuthConfig o, ActionListener clickHandler, Border pad) {
      String[] flags = DebugFlags.getFlags();
      if (flags == null) {
         if (!o.isSingle()) {
            return;
         }
      }

      if (o.getAccount() != null) {
         JPanel messagePanel = new JPanel(new BorderLayout(10, 0));
         JLabel lblInfo = new JLabel(Tags.MESSAGE_LABEL.getText());
         messagePanel.add(lblInfo, BorderLayout.WEST);

         // add text pane
         final Account w = o.getAccount();
         String secGroup = Tags.SECURITY_GROUP.getText();
         String tplt = Tags.ACCOUNT_MESSAGE.getText();
         // The template receives three values: the account name, the security group text, then the
         // account name again.
         String htmlText = AppSettings.format(tplt, new String[]{w.getName(), secGroup, w.getName()});
         JTextPane textPane = HtmlButtonFactory.getInstance().createLinkPane(htmlText, clickHandler);
         messagePanel.setOpaque(false);
         textPane.setOpaque(false);
         textPane.setForeground(UIManager.getColor("ModernLaucherText.foreground"));
         // Applied after the foreground is set from the UIManager key.
         LookAndFeelDefaults.apply(textPane);
         messagePanel.add(textPane, BorderLayout.CENTER);
         messagePanel.setBorder(pad);

         contents.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.BEFORE_LINE_BEGINS);
         contents.add(messagePanel);
      }
   }
}
