/*
 * Collects a code that was sent by SMS or voice call to the phone number held in the
 * `DialogContext`. `initLayout` stacks a link panel and a code panel in one container, gives both
 * the larger of their preferred sizes, and starts with only the link panel visible.
 * `showCodePanel` and `showLinkPanel` swap which panel shows and whether Enter triggers OK.
 * `confirm` joins the trimmed text of the two fields into `inputText`. Static package helpers let
 * action and listener classes confirm, cancel, switch panels and reach the second field.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.ji18n.Messages;
import obtator.jclient.readonly.ReadOnlyLaunchUtils;
import obtator.jtscomponents.ButtonSizer;
import obtator.jtscomponents.html.HtmlButtonFactory;
import obtator.jtscomponents.plaf.LinkPaneStyle;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;
import obtator.trader.action.BaseAction;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.document.BoundedTextField;
import obtator.trader.common.tag.CommonText;
import obtator.trader.common.tag.LocalizedText;
import obtator.trader.common.url.MiscUrls;

public class SmsCodeDialog extends BaseAuthDialog
{
  private static final Logger logger = LogManager.getLogger(SmsCodeDialog.class);

  /**
   * Set before `initLayout` because `buildCodePanel` inserts it into the code-sent label.
   */
  private final String phoneNumber;
  private final JTextField codeField = BoundedTextField.create( 100, 5, false );
  /**
   * Starts disabled in `buildCodePanel`. Other package classes reach it through `getDigitsField`.
   */
  private final JTextField digitsField = BoundedTextField.create( 100, 3, false );
  private JPanel linkPanel;
  private JPanel codePanel;
  /**
   * Installed as the root pane's default button only while the code panel shows, so Enter confirms
   * only there.
   */
  private JButton defaultButton;

  private final BaseAction okAction = new OkAction( this, Messages.get("OK") );
  protected final BaseAction cancelAction = new SmsCancelAction( this, Messages.get("Cancel") );

  @Override
  protected MiscUrls getHelpUrl()
  {
    return MiscUrls.SDSA_HELP;
  }

  /**
   * A parent that is not a `Dialog` is cast to `Frame`, so a null parent takes the `Frame` path.
   */
  public static SmsCodeDialog create(Window parentWindow, DialogContext dc)
  {
    if( parentWindow instanceof Dialog )
    {
      return new SmsCodeDialog( (Dialog)parentWindow, dc);
    }
    return new SmsCodeDialog( (Frame)parentWindow, dc );
  }

  private SmsCodeDialog(Dialog parent, DialogContext dc)
  {
    super(parent, dc.getLabel(CommonText.AUTHENTICATION), dc);
    this.phoneNumber = dc.getPhoneNumber();
    initLayout();
  }

  private SmsCodeDialog(Frame parent, DialogContext dc)
  {
    super(parent, dc.getLabel(CommonText.AUTHENTICATION), dc);
    this.phoneNumber = dc.getPhoneNumber();
    initLayout();
  }

  private void initLayout(){
    // The column counts from settings replace whatever width the field was created with.
    codeField.setColumns(settings.getCodeColumns());
    digitsField.setColumns(settings.getSuffixColumns());

    JPanel mainContainer = createScaledPanel();

    linkPanel = new SmsLinkPanel(this);
    codePanel = buildCodePanel();
    // Must follow `buildCodePanel`, because `showLinkPanel` hides `codePanel` and would fail on a
    // null field.
    showLinkPanel();
    mainContainer.add(linkPanel);
    mainContainer.add(codePanel);

    // Both panels get the larger width and the larger height, so switching between them does not
    // resize the dialog. For example, 300x80 and 420x200 give 420x200.
    Dimension dim = new Dimension(
            Math.max(this.linkPanel.getPreferredSize().width, this.codePanel.getPreferredSize().width),
            Math.max(this.linkPanel.getPreferredSize().height, this.codePanel.getPreferredSize().height)
    );
    linkPanel.setPreferredSize(dim);
    codePanel.setPreferredSize(dim);

    layoutContent(mainContainer);
  }

  /**
   * Builds a link pane that runs `EnterCodeLinkAction`. With the theme enabled, the link sits
   * above a help pane; otherwise the link appears alone and the stacked sub-panel is built but not
   * added.
   */
  protected JPanel buildLinkPanel()
  {
    // Configure the links
    JTextPane smsLink =
                    HtmlButtonFactory.getInstance()
                    .createLinkPane(Messages.get("Modern_SMS_Dialog_Enter_Code_Link"),
                            new EnterCodeLinkAction(this));
    LinkPaneStyle.apply(smsLink);
    smsLink.setOpaque(false);

    // Configure the panel
    JPanel linkPanel = new JPanel(new BorderLayout());
    linkPanel.setOpaque(false);
    JPanel subPanel = ComponentUtils.createVerticalPanel( smsLink, ComponentUtils.createSmallHGap(), createHelpPane() );
    linkPanel.add( isThemeEnabled() ? subPanel : smsLink, BorderLayout.CENTER );
    ReadOnlyLaunchUtils.applyFont( smsLink, smsLink.getFont() );
    subPanel.setOpaque(false);

    return linkPanel;
  }

  private JPanel buildCodePanel()
  {
    // Configure the label
    LocalizedText delivery = settings.getDeliveryMethod() == TokenAuthMessage2.DeliveryMethod.VOICE ? CommonText.VOICE_LABEL : CommonText.SMS_LABEL;
    // The format receives two values, the delivery label and the phone number.
    String text = AppSettings.format( CommonText.CODE_SENT_FORMAT.getText(), new String[] {delivery.getText(), phoneNumber} );
    JLabel label = new JLabel(text);

    //Configure the panel
    JPanel panel = new JPanel( new BorderLayout() );
    panel.add(label,BorderLayout.CENTER);

    // Configure the back link
    JTextPane backPane =
            HtmlButtonFactory.getInstance()
                    .createLinkPane(Messages.get("SMS_Dialog_Back_Button"),
                            new BackLinkAction(this));
    LinkPaneStyle.apply(backPane);
    backPane.setOpaque(false);

    // Listen for typing in the code field
    CodeFieldListener firstDocListener = new CodeFieldListener(this);

    codeField.setEnabled(true);
    codeField.getDocument().addDocumentListener(firstDocListener);
    digitsField.setEnabled(false);
    // Kept in a field so `showCodePanel` can later make it the default button.
    defaultButton = okAction.createButton();
    JButton cancelButton = cancelAction.createButton();
    JButton helpButton = helpAction.createButton();
    ButtonSizer bb = new ButtonSizer();
    bb.add( defaultButton );
    bb.add( cancelButton );
    bb.add( helpButton );
    bb.equalize();
    JPanel smsCodePanel = new JPanel( new FlowLayout(FlowLayout.CENTER) );
    smsCodePanel.add( codeField );
    smsCodePanel.add( digitsField );
    JPanel smsCodePanelLeft = new JPanel( new BorderLayout() );
    smsCodePanelLeft.add( smsCodePanel, BorderLayout.WEST );

    JPanel backPanelLeft = new JPanel( new BorderLayout() );
    JPanel backPanelLeftHelp = ComponentUtils.createHorizontalPanel( backPane, ComponentUtils.createSmallHGap(), createHelpPane() );
    backPanelLeft.add( isThemeEnabled() ? backPanelLeftHelp : backPane, BorderLayout.CENTER );

    JPanel buttonPanel = ComponentUtils.createHorizontalPanel( defaultButton, Box.createHorizontalStrut( 20 ), cancelButton, Box.createHorizontalStrut( 20 ), helpButton );

    JPanel bottomPanel  = new JPanel(new BorderLayout());
    bottomPanel.add(backPanelLeft, BorderLayout.WEST);
    bottomPanel.add(buttonPanel, BorderLayout.EAST);

    // Configure the panel
    JPanel codePanel = ComponentUtils.createVerticalPanel( panel, createSpacer(10), smsCodePanelLeft, createSpacer( 50 ), bottomPanel );
    codePanel.setBorder( createPadding( 10, 20, 10, 20 ) );
    // Only this panel keeps a background colour; the inner panels below are made transparent so it
    // shows through them.
    codePanel.setBackground( UIManager.getColor("LoginAuthenticationScreen.background") );
    label.setOpaque(false);
    label.setForeground( UIManager.getColor( "ModernLaucherText.foreground" ) );
    panel.setOpaque(false);
    smsCodePanel.setOpaque(false);
    backPanelLeft.setOpaque( false );
    smsCodePanelLeft.setOpaque( false );
    backPanelLeftHelp.setOpaque( false );
    buttonPanel.setOpaque( false );
    bottomPanel.setOpaque(false);

    return codePanel;
  }

  private void cancel()
  {
    completed = false;
    setVisible(false);
    dispose();
  }

  private void confirm()
  {
    String[] flags = DebugFlags.getFlags();
    // Trimmed parts are joined without a separator, so "12345" and "678" give "12345678".
    String code = Flags.trimmed( codeField.getText() ) + Flags.trimmed( digitsField.getText() );
    if( flags == null )
    {
      // Empty combined input returns early and leaves the dialog open with nothing recorded.
      if (!AppSettings.hasText(code))
      {
        return;
      }
      completed = true;
      inputText = code;
      setVisible(false);
    }
    // With non-null flags the dialog is disposed without setting `completed` or `inputText`.
    dispose();
  }

  private void showLinkPanel(){
    linkPanel.setVisible( true );
    codePanel.setVisible( false );
    // Clearing the default button means Enter does nothing while the link panel shows.
    this.getRootPane().setDefaultButton( null );
  }

  private void showCodePanel(){
    String[] flags = DebugFlags.getFlags();
    linkPanel.setVisible( false );
    codePanel.setVisible( true );
    JTextField focus = digitsField;
    // With null flags, the digits field gets focus only if it is enabled and the first field holds
    // at least five trimmed characters, such as "12345"; "123" sends focus to the first field.
    if( flags == null )
    {
      // Focus the second field only when the first one already holds five characters
      if( focus.isEnabled() && Flags.trimmed(codeField.getText()).length() >= 5 )
      {
        focus = digitsField;
      }
      else
      {
        focus = codeField;
      }
    }
    focus.requestFocus();
    // Makes Enter press OK now that the code fields are visible.
    this.getRootPane().setDefaultButton( defaultButton );
  }

  /**
   * This and the helpers below expose private members to other classes in the package.
   */
  static void confirmFrom(SmsCodeDialog dlg)
  {
    dlg.confirm();
  }

  static void cancelFrom(SmsCodeDialog dlg)
  {
    dlg.cancel();
  }

  static void showCodePanelFrom(SmsCodeDialog dlg)
  {
    dlg.showCodePanel();
  }

  static void showLinkPanelFrom(SmsCodeDialog dlg)
  {
    dlg.showLinkPanel();
  }

  static JTextField getDigitsField(SmsCodeDialog dlg)
  {
    return dlg.digitsField;
  }

  static Logger getLogger()
  {
    return logger;
  }

}
