/*
 * Shows the accounts from the inherited settings as a single-selection list and records the one
 * the user confirms. `create` picks the `Dialog` or `Frame` constructor, and both call `buildUi`,
 * which fills the list and preselects the default account. Hovering over the list and changing the
 * selection both lead to `updateTooltip`, which shows the selected account's description.
 * `confirm` and `cancel` set the inherited `completed` flag and close the window. They are
 * reachable from other package classes through `confirmFrom` and `cancelFrom`, and the caller then
 * reads `getSelectedAccount`.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;

import obtator.jtscomponents.ButtonSizer;
import obtator.jtscomponents.TooltipSupport;
import obtator.jutils.AppSettings;
import obtator.jutils.MessageBox;
import obtator.trader.action.BaseAction;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.Widgets;
import obtator.trader.common.tag.CommonText;
import obtator.trader.common.url.MiscUrls;

public class AccountSelectionDialog extends BaseAuthDialog
{
  /**
   * Created in `buildContent` and read by `confirm`, so it is non-null once the constructor
   * returns.
   */
  private JList<AccountItem> accountList;
  /**
   * Field initializers run after the super constructor and before `buildUi`, so this action
   * already exists when `buildContent` creates its button.
   */
  private BaseAction selectAction = new SelectAction(this, CommonText.OK.getText());
  private final BaseAction cancelAction = new CancelAction(this, CommonText.CANCEL.getText());
  /**
   * Stays null until `confirm` runs, and `confirm` assigns it even when it keeps the dialog open,
   * so callers must check `completed` as well.
   */
  private Account selectedAccount;

  @Override
  protected MiscUrls getHelpUrl()
  {
    return MiscUrls.SDSA_HELP;
  }

  public Account getSelectedAccount()
  {
    return selectedAccount;
  }

  /**
   * Any parent that is not a `Dialog` is cast to `Frame`. A null parent goes to the `Frame`
   * constructor, and a window of another kind throws `ClassCastException`.
   */
  public static AccountSelectionDialog create(Window parentWindow, DialogContext dc)
  {
    if( parentWindow instanceof Dialog )
    {
      return new AccountSelectionDialog( (Dialog)parentWindow, dc);
    }
    return new AccountSelectionDialog( (Frame)parentWindow, dc );
  }

  private AccountSelectionDialog(Dialog parent, DialogContext dc)
  {
    super(parent, dc.getLabel(CommonText.AUTHENTICATION), dc);
    buildUi();
  }

  private AccountSelectionDialog(Frame parent, DialogContext dc)
  {
    super(parent, dc.getLabel(CommonText.AUTHENTICATION), dc);
    buildUi();
  }

  private void buildUi()
  {
    JPanel content = createScaledPanel();
    // The default account is passed along only to choose the initial selection.
    content.add(buildContent(settings.getAccounts(), settings.getDefaultAccount()));
    layoutContent(content);
  }

  private JPanel buildContent(List<Account> accounts, Account selectedAccount )
  {
    // Each account is wrapped by `toItem`, keeping the settings order in the list.
    List<AccountItem> items = accounts.stream().map(AccountSelectionDialog::toItem).collect(Collectors.toList());
    accountList = new JList<>(items.toArray(new AccountItem[items.size()]));
    accountList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    String[] flags = DebugFlags.getFlags();
    // Requires at least one account, because an empty list makes `get(0)` throw
    // `IndexOutOfBoundsException`. The first item is the fallback when no item matches the
    // default.
    AccountItem selectedItem = items.get(0);
    if (flags == null) {
      if (selectedAccount != null)
      {
        for (AccountItem item : items)
        {
          // Matching compares the unwrapped accounts and stops at the first hit. For example, with
          // accounts A, B, C and default B, B is selected; with default D, A stays selected.
          if (AppSettings.areEqual(AccountItem.getAccount(item), selectedAccount))
          {
            selectedItem = item;
            break;
          }
        }
      }
      // Passing true also scrolls the list to the chosen item.
      accountList.setSelectedValue(selectedItem, true);
      accountList.addMouseMotionListener(new ListMouseHoverListener(this));
      // Added after the initial selection, so the preselection does not fire `onSelectionChanged`.
      accountList.addListSelectionListener(AccountSelectionDialog::onSelectionChanged);
    }

    // Create main panel
    JPanel panel = new JPanel(new BorderLayout(0, 5));

    // Configure help label
    JTextArea helpLabel = Widgets.createHelpTextArea(CommonText.SELECT_ACCOUNT_PROMPT, 20);
    panel.add(helpLabel, BorderLayout.WEST);

    // Configure component layout
    panel.add(accountList, BorderLayout.CENTER);
    panel.add(Widgets.createGap(), BorderLayout.EAST);

    // Configure buttons
    ButtonSizer buttonBar = new ButtonSizer();
    buttonBar.add(selectAction.createButton());
    buttonBar.add(cancelAction.createButton());
    buttonBar.add(helpAction.createButton());
    buttonBar.equalize();

    // The three buttons are placed in the order they were added (OK, Cancel, Help), with 15-pixel
    // struts between them.
    JPanel buttonPanel = ComponentUtils.createHorizontalPanel(buttonBar.get(0),
      Box.createHorizontalStrut(15),
      buttonBar.get(1),
      Box.createHorizontalStrut(15),
      buttonBar.get(2)
    );

    JPanel buttonContainer = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonContainer.add(buttonPanel);
    panel.add(buttonContainer, BorderLayout.SOUTH);

    panel.setBorder(createPadding(15, 10, 5, 5));
    panel.setOpaque(false);
    buttonContainer.setOpaque(false);
    helpLabel.setOpaque(false);
    helpLabel.setBorder(null);
    buttonPanel.setOpaque(false);
    // Turning off opacity on these components lets the scaled panel's background show through.
    accountList.setOpaque(false);
    helpLabel.setForeground( UIManager.getColor( "ModernLaucherText.foreground" ) );

    return panel;
  }


  /**
   * Lets other classes in the package reach the private `updateTooltip`.
   */
  static void showTooltip(MouseEvent event, JComponent component, Account account)
  {
    updateTooltip(event, component, account);
  }

  /**
   * When `DebugFlags.getFlags()` is null and the account has a description, the formatted tooltip
   * is set, shown at once, and the method returns. Otherwise the tooltip text is cleared. Every
   * path that does not return ends with `TooltipSupport.reset`.
   */
  private static void updateTooltip(MouseEvent event, JComponent component, Account account)
  {
    String[] flags = DebugFlags.getFlags();
    if( flags == null )
    {
      if (Account.hasDescription(account))
      {
        component.setToolTipText(AppSettings.format(CommonText.ACCOUNT_TOOLTIP.getText(), new String[]{account.getDescription()}));
        TooltipSupport.showNow(event);
        if (flags == null)
        {
          return;
        }
      }
      component.setToolTipText(null);
    }
    TooltipSupport.reset();
  }

  private static void onSelectionChanged(ListSelectionEvent event )
  {
    // The source is always the `accountList` this listener was registered on in `buildContent`.
    JList list = (JList)event.getSource();
    String[] flags = DebugFlags.getFlags();
    ListModel model = list.getModel();
    AccountItem value;

    // An index of -1 means nothing is selected, which leads to a null item and a null account when
    // the flags are null.
    int index = list.getSelectedIndex();
    if (index > -1)
    {
      value = (AccountItem) model.getElementAt(index);
    }
    else
    {
      value = null;
    }

    Account account;
    if (flags == null && value == null)
    {
      account = null;
    }
    else
    {
      account = AccountItem.getAccount(value);
    }

    // A synthetic mouse-moved event at x 0, y 50 in list coordinates gives the tooltip code a
    // position to use, since no real mouse event exists here.
    updateTooltip(new MouseEvent(list, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 0, 50, 0, false), list, account);
  }

  /**
   * With null flags and a selected account, it marks the dialog completed, sets `inputText` to
   * "OK", and hides and disposes it. Otherwise it shows the selection prompt and leaves the dialog
   * open.
   */
  private void confirm()
  {
    String[] flags = DebugFlags.getFlags();
    selectedAccount = AccountItem.getAccount(accountList.getSelectedValue());
    if( flags == null ? selectedAccount != null : false )
    {
      completed = true;
      inputText = "OK";
      setVisible(false);
      dispose();
      return;
    }
    MessageBox.show(this, CommonText.SELECT_ACCOUNT_PROMPT.getText());
  }

  /**
   * Hides and disposes the dialog with `completed` false, leaving `selectedAccount` as it was.
   */
  private void cancel()
  {
    completed = false;
    setVisible(false);
    dispose();
  }

  private static AccountItem toItem(Account account)
  {
    // Each item wraps its account with null as the second constructor argument.
    return new AccountItem( account, null );
  }

  static void confirmFrom(AccountSelectionDialog dlg)
  {
    dlg.confirm();
  }

  static void cancelFrom(AccountSelectionDialog dlg)
  {
    dlg.cancel();
  }

}
