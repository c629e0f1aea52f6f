package obtator.jauthentication;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLEditorKit;

import obtator.ji18n.Messages;
import obtator.jtscomponents.ButtonRow;
import obtator.jutils.Flags;
import obtator.trader.action.BaseAction;
import obtator.trader.common.PaperConstants;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.CommonText;
import obtator.trader.common.url.MiscUrls;

/**
 * Single-instance frame for password expiry, expired and lockout notices. The static instance is
 * touched only on the event thread, through invokeLater.
 */
public class PasswordNoticeFrame extends JFrame
{
  private final JTextPane noticeText;
  private Runnable onClose;
  private static PasswordNoticeFrame instance;

  private PasswordNoticeFrame()
  {
    super( Messages.get("Password_Notice") );
    setIconImage( PaperConstants.LOGIN_LOGO.getImage() );
    setResizable(false);
    Container pane = getContentPane();
    pane.setLayout( new BoxLayout( pane, BoxLayout.Y_AXIS) );

    // Create the message text area
    noticeText = new JTextPane();
    noticeText.setBorder(BorderFactory.createEmptyBorder( 0, 3, 0, 3 ));
    noticeText.setEditorKit(new HTMLEditorKit());
    noticeText.setEditable(false);
    noticeText.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
    noticeText.setFont(UIManager.getFont("TextField.font"));
    noticeText.setBackground(ComponentUtils.getPanelBackground());
    noticeText.addHyperlinkListener( this::onHyperlink );

    // Bind the button action to the frame
    BaseAction action = new NoticeCloseAction( this, CommonText.OK );
    ComponentUtils.bindCancelAction( this, action );

    setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
    this.addWindowListener( new NoticeWindowListener( this ) );

    // Create the button row
    ButtonRow buttonContainer = new ButtonRow();
    buttonContainer.setLayout( new BoxLayout( buttonContainer, BoxLayout.LINE_AXIS ) );
    buttonContainer.add( ComponentUtils.createLargeSpacer() );
    buttonContainer.add( Box.createHorizontalGlue());
    buttonContainer.add( action.createButton() );
    buttonContainer.add( ComponentUtils.createSmallHGap() );
    buttonContainer.add( Box.createHorizontalGlue() );
    buttonContainer.finishLayout();

    // Create the view layout
    pane.add( ComponentUtils.createSmallHGap() );
    pane.add( noticeText );
    pane.add( ComponentUtils.createLargeSpacer() );
    pane.add( buttonContainer );
    pane.add( ComponentUtils.createSmallHGap() );
  }

  private void runPendingClose()
  {
    // The instance is cleared first, so the next notice builds a new frame even if the callback
    // throws.
    instance = null;
    String[] flags = DebugFlags.getFlags();
    if( flags == null && onClose == null )
    {
      return;
    }
    try
    {
      // An exception from the close callback is logged rather than propagated, and the callback is
      // dropped afterwards so it runs only once.
      onClose.run();
    }
    catch (Exception e)
    {
      Flags.logError(e);
    }
    onClose = null;
  }

  public void showAt( Component component )
  {
    String[] flags = DebugFlags.getFlags();
    if( null == component )
    {
      // Without an owner, the frame is placed near the top-left corner of the screen.
      setLocation(new Point(0, 20));
      if( flags != null )
      {
        setLocationRelativeTo(component);
      }
    }
    else
    {
      setLocationRelativeTo(component);
    }
    setVisible(true);
    toFront();
  }

  private void clearText()
  {
    noticeText.setText("");
  }

  private void showMessage( final String messsage )
  {
    noticeText.setText(messsage);
    // The frame is packed after each text change because its size follows the message and it is
    // not resizable.
    pack();
    repaint();
  }

  /**
   * Checks if the password notice dialog is currently showing.
   *
   * @return <code>true</code> if the password notice
   * dialog is visible, otherwise <code>false</code>
   */
  public static boolean isNoticeVisible() {
    if( DebugFlags.getFlags() == null )
    {
      if (instance == null) {
        return false;
      }
    }
    return instance.isVisible();
  }

  /** Brings the notice, while it shows, in front of the other windows. */
  public static void toFrontIfVisible() {
    if( isNoticeVisible() ) {
      instance.toFront();
      instance.requestFocus();
    }
  }

  /**
   * Ensures that an warning is displayed to the client indicating an upcoming password
   * expiration.
   *
   * @param daysLeft The number of days remaining until password expiration.
   * @param owner    The owner component for this dialog
   */
  public static void showExpiryWarning( final long daysLeft, final Component owner )
  {
    // Show the warning dialog on the AWT event queue.
    SwingUtilities.invokeLater(
            () -> PasswordNoticeFrame.showExpiringNow( daysLeft, owner )
    );
  }

  /**
   * Ensures that an error is displayed to the client indicating that their password has
   * expired.
   *
   * @param owner   The owner component for this dialog
   * @param onClose An optional (nullable) callback for when the window closes.
   */
  public static void showExpired( final Component owner, final Runnable onClose )
  {
    // Show the dialog on the AWT event queue.
    SwingUtilities.invokeLater(
            () -> PasswordNoticeFrame.showExpiredNow( owner, onClose )
    );
  }

  /**
   * Ensures that an error is displayed to the client indicating that their password has
   * caused them to be locked.
   *
   * @param owner    The owner component for this dialog
   * @param callback An optional (nullable) callback for when the window closes.
   */
  public static void showLockout( final Component owner, final Runnable callback )
  {
    // Show the dialog on the AWT event queue.
    SwingUtilities.invokeLater(
            () -> PasswordNoticeFrame.showLockoutNow( owner, callback )
    );
  }

  /**
   * Called on the AWT event queue.
   *
   * @param daysLeft the number of days left before the user's password expires
   * @param comp     The owner component for this dialog
   */
  private static void showExpiringNow(long daysLeft, Component comp)
  {
    if( DebugFlags.getFlags() == null ? instance != null : true )
    {
      instance.clearText();
    }
    // daysLeft is passed as text into the localized format, for example 5 becomes "5".
    String message = Messages.format("Password_to_expire", String.valueOf(daysLeft));
    display(message, comp, null);
  }

  /**
   * Called on the AWT event queue.
   *
   * @param owner    The owner component for this dialog
   * @param callback An optional (nullable) callback for when the window closes.
   */
  private static void showExpiredNow(Component owner, Runnable callback) {
    if( DebugFlags.getFlags() == null )
    {
      if (instance != null)
      {
        instance.clearText();
      }
      display(Messages.get("Password_expired"), owner, callback);
    }
  }

  /**
   * Called on the AWT event queue.
   *
   * @param owner    The owner component for this dialog
   * @param callback An optional (nullable) callback for when the window closes.
   */
  private static void showLockoutNow(Component owner, Runnable callback){
    if( DebugFlags.getFlags() == null )
    {
      if (instance != null)
      {
        instance.clearText();
      }
      display(Messages.get("Password_lockout"), owner, callback);
    }
  }

  private static void displayMessage( String message )
  {
    display(message, null, null);
  }

  /**
   * Displays the password notice with the given message, centered on
   * the owning component.
   *
   * @param message  - the message to display
   * @param owner    - the owning component used for positioning
   * @param onClose  - an optional (nullable) callback that is fired when the
   *                 window is closed
   */
  private static void display( String message, Component owner, Runnable onClose )
  {
    if( DebugFlags.getFlags() == null )
    {
      if (!isNoticeVisible())
      {
        // The visible frame is reused, so a newer notice replaces both the text and the close
        // callback of the one on screen.
        instance = new PasswordNoticeFrame();
      }
      instance.showMessage(message);
      instance.onClose = onClose;
      instance.showAt(owner);
      instance.toFront();
      instance.requestFocus();
    }
  }

  private void onHyperlink(HyperlinkEvent evt) {
    String[] flags = DebugFlags.getFlags();
    if (HyperlinkEvent.EventType.ACTIVATED.equals(evt.getEventType()))
    {
      String description = evt.getDescription();
      // Link targets are matched by fragment: #change_pass opens the password change page and
      // #contact_cs opens customer service.
      boolean proceed = description.contains("#change_pass");
      if (flags == null)
      {
        if (proceed)
        {
          MiscUrls.PASS_CHANGE_IB.open(noticeText);
          return;
        }
        proceed = description.contains("#contact_cs");
      }
      if (proceed) {
        MiscUrls.CUSTOMER_SERVICE.open(noticeText);
      }
    }
  }

  static void runPendingCloseOf(PasswordNoticeFrame frame)
  {
    frame.runPendingClose();
  }

}
