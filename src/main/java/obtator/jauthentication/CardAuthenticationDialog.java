/*
 * Prompts for a second-factor code, with the server's challenge image above a masked code field
 * and OK, Cancel and Help buttons. OK keeps the dialog open until a non-blank code is typed, then
 * stores the code in inputText, sets completed and disposes; Cancel clears completed. The
 * challenge runnables show it, and once their setVisible(true) call returns they read completed
 * and inputText to choose between failing the login and sending the code.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import obtator.trader.action.BaseAction;
import obtator.trader.common.tag.CommonText;
import obtator.trader.common.url.MiscUrls;

/**
 * Shows the challenge of a secure-code card or a token (the server's image, blank when there is
 * none) and takes the response code.
 */
public class CardAuthenticationDialog extends BaseAuthDialog {
    private final JPasswordField codeField = new JPasswordField(10);

    @Override
    protected MiscUrls getHelpUrl() {
        return MiscUrls.SDSA_HELP;
    }

    /**
     * A Dialog parent gets the Dialog constructor; any other window is cast to Frame, and a null
     * parent passes that cast and goes to the Frame constructor.
     */
    public static CardAuthenticationDialog create(Window parentWindow, DialogContext dc, BufferedImage image) {
        if (parentWindow instanceof Dialog) {
            return new CardAuthenticationDialog((Dialog) parentWindow, dc, image);
        }
        return new CardAuthenticationDialog((Frame) parentWindow, dc, image);
    }

    private CardAuthenticationDialog(Dialog parent, DialogContext dc, BufferedImage image) {
        super(parent, dc.getLabel(CommonText.AUTHENTICATION), dc);
        initLayout(image);
    }

    private CardAuthenticationDialog(Frame parent, DialogContext dc, BufferedImage image) {
        super(parent, dc.getLabel(CommonText.AUTHENTICATION), dc);
        initLayout(image);
    }

    private void initLayout(BufferedImage image) {
        BaseAction okAction = new CardOkAction(this, CommonText.OK);
        BaseAction cancelAction = new CardCancelAction(this, CommonText.CANCEL);
        JButton okButton = okAction.createButton();
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelAction.createButton());
        buttons.add(helpAction.createButton());
        buttons.setOpaque(false);

        JPanel codePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        codePanel.add(codeField);
        codePanel.setOpaque(false);

        JPanel content = createScaledPanel();
        content.add(new ScaledImagePanel(this, image));
        content.add(createSpacer(10));
        content.add(codePanel);
        content.add(buttons);
        // Enter in the code field presses OK and so runs confirm.
        getRootPane().setDefaultButton(okButton);
        layoutContent(content);
    }

    /** An empty code keeps the dialog open. */
    void confirm() {
        // The code is trimmed, so a code of only spaces counts as empty.
        String code = new String(codeField.getPassword()).trim();
        if (code.isEmpty()) {
            return;
        }
        // completed and inputText are set before the dispose, so they are in place when the
        // caller's setVisible call returns.
        completed = true;
        inputText = code;
        setVisible(false);
        dispose();
    }

    void cancel() {
        // The challenge runnables turn completed false into a failed login.
        completed = false;
        setVisible(false);
        dispose();
    }

    static class CardOkAction extends BaseAction {
        private final CardAuthenticationDialog dialog;

        CardOkAction(CardAuthenticationDialog dialog, obtator.trader.common.tag.LocalizedText text) {
            super(text);
            this.dialog = dialog;
        }

        @Override
        public void perform(java.awt.event.ActionEvent event) {
            dialog.confirm();
        }
    }

    static class CardCancelAction extends BaseAction {
        private final CardAuthenticationDialog dialog;

        CardCancelAction(CardAuthenticationDialog dialog, obtator.trader.common.tag.LocalizedText text) {
            super(text);
            this.dialog = dialog;
        }

        @Override
        public void perform(java.awt.event.ActionEvent event) {
            dialog.cancel();
        }
    }
}
