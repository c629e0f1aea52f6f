/*
 * Shows a modal Swing dialog saying the connection needs SSL, with a reconnect button and an exit
 * button. Callers use displayFor, or displayForApi, which queues displayWithConnection on
 * AppSettings. Each call stores its LoginListener in a static map keyed by connection type, and
 * only a call that leaves the map with exactly one entry builds a dialog. init lays out the window
 * and enables or disables reconnect from the SSL flag. It then blocks in setVisible until the
 * modal dialog is closed through the button, cancel or window listeners, which receive the dialog
 * itself.
 */
package jclient;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.ji18n.Messages;
import obtator.jconnection.ConnectionHandler;
import obtator.jconnection.SessionHandle;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.Icons;

public class NeedSslDialog
extends JDialog
implements jutils.DialogMarker
{
    private static final Logger log = LogManager.getLogger(NeedSslDialog.class);

    public enum ConnectionType {
      FIX,
      API
    }
 
    /**
     * Read once at class load. It is null when the look and feel defines no Label.font, and the
     * message then keeps the text area's own font.
     */
    private static final Font labelFont = UIManager.getFont("Label.font");

    private JButton reconnectButton;
    private JButton exitButton;

    /**
     * Holds one listener per connection type and is shared by every call and thread. A later call
     * for the same type replaces the earlier listener.
     */
    private static final Map<ConnectionType, LoginListener> dialogs = new ConcurrentHashMap<>();

    public static void displayFor(
        final Window parent, 
        final LoginListener handler, 
        final ConnectionType connectionType, 
        final Boolean supportsSsl)
    {
        log.info("NeedSslDialog.show() [connectionType={},supportsSsl={}].", connectionType, supportsSsl);

        // The put comes before the size check so a second connection type still has its listener
        // recorded while the first dialog is up. Example: API then FIX gives size 2, so FIX only
        // records. A repeat API call while only API is stored keeps size 1 and builds another
        // dialog.
        dialogs.put(connectionType, handler);

        if (dialogs.size() > 1)
        {
            return; // only show first dialog box
        }

        if (parent != null)
        {
            parent.toFront();
        }

        NeedSslDialog dialog;
        // The parent's type picks the JDialog constructor so the dialog is owned by that window. A
        // null or other Window gets an ownerless dialog after a warning.
        if (parent instanceof JFrame)
        {
            dialog = new NeedSslDialog((JFrame)parent);
        }
        else if (parent instanceof JDialog)
        {
            dialog = new NeedSslDialog((JDialog)parent);
        }
        else
        {
            Flags.warn("Unknown parent window type for Need SSL dialog:" + parent);
            dialog = new NeedSslDialog();
        }

        dialog.init(supportsSsl);
    }

    private NeedSslDialog(Dialog parent) throws HeadlessException
    {
        super(parent);
    }

    private NeedSslDialog(Frame parent) throws HeadlessException
    {
        super(parent);
    }

    private NeedSslDialog() throws HeadlessException
    {
        super();
    }

    private void init(Boolean supportsSsl)
    {
        // Because the dialog is modal, setVisible(true) at the end of init blocks the caller until
        // the dialog is hidden.
        setModal(true);

        setResizable(false);
        // The close box does nothing on its own; TerminateLoginWindowListener handles closing, as
        // TerminateLoginActionListener handles the cancel binding.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(Messages.get("Use_SSL_encryption"));
        ComponentUtils.bindCancelAction(this, new TerminateLoginActionListener(this));
        addWindowListener(new TerminateLoginWindowListener(this));

        JPanel msgPanel = new JPanel();
        msgPanel.setLayout(new BoxLayout(msgPanel, BoxLayout.X_AXIS));
        JPanel iconPanel = new JPanel(new BorderLayout());
        iconPanel.add(new JLabel(Icons.SSL_DIALOG.getIcon()), BorderLayout.NORTH);
        msgPanel.add(iconPanel);
        msgPanel.add(ComponentUtils.createSmallHGap());
        msgPanel.add(createMessagePanel());
        msgPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        setContentPane(msgPanel);
        pack();

        // Both buttons were assigned by createMessagePanel while the content was built, so they
        // are non-null here. An unknown status (null) leaves reconnect enabled, as true does; only
        // false disables it and puts focus on exit.
        if (supportsSsl == null)
        {
            Flags.warn("SSL status not known, enabling force-reconnect button");
            reconnectButton.requestFocusInWindow();
        }
        else if (supportsSsl)
        {
            reconnectButton.requestFocusInWindow();
        }
        else
        {
            reconnectButton.setEnabled(false);
            exitButton.requestFocusInWindow();
        }

        AppSettings.placeWindow(this);
        setVisible(true);
    }

    private JPanel createMessagePanel()
    {
        // A text area with no editing, focus, background or border shows the possibly multi-line
        // message in the style of a label.
        JTextArea msgText = new JTextArea(Messages.get("SSL_Required_Message"));
        msgText.setEditable(false);
        msgText.setFocusable(false);
        msgText.setCursor(null);
        msgText.setOpaque(false);
        msgText.setBorder(null);
        if (labelFont != null)
        {
            msgText.setFont(labelFont);
        }
        reconnectButton = new ReconnectSslButton(this, Messages.get("Reconnect_using_SSL"));
        exitButton = new TerminateLoginButton(this, Messages.get("Exit_Application"));
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
        btnPanel.add(reconnectButton);
        btnPanel.add(ComponentUtils.createSmallHGap());
        btnPanel.add(exitButton);
        JPanel result = new JPanel();
        result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
        result.add(msgText);
        result.add(ComponentUtils.createLargeSpacer());
        result.add(btnPanel);
        return result;
    }

    public static void displayForApi(
        final Window parent, 
        final Boolean supportsSsl, 
        final ConnectionHandler connection, 
        final SessionHandle p)
    {
        // Deferred through AppSettings.runLater so the dialog is built from that queued task, not
        // directly on the caller's thread.
        AppSettings.runLater(() -> displayWithConnection(connection, p, parent, supportsSsl));
    }

    private static void displayWithConnection(
        final ConnectionHandler connection, 
        final SessionHandle p, 
        final Window parent, 
        final Boolean supportsSsl)
    {
        // The connection and session are wrapped in the listener that is stored under the API key.
        final LoginEventHandler dcb = new LoginEventHandler(connection, p);
        displayFor(parent, dcb, ConnectionType.API, supportsSsl);
    }

    /**
     * Gives other classes in the package the same live map that displayFor fills.
     */
    static Map<ConnectionType, LoginListener> getDialogs()
    {
        return dialogs;
    }
}
