/*
 * Builds the body of an option dialog that asks the user to pick SMS or voice delivery and reports
 * the choice back. The constructor enables and preselects the radio buttons from the
 * deliveryOptions bit mask. getMessage lays the buttons out under a prompt label, and
 * getSelectedMethod is read after the dialog closes. Several steps branch on whether
 * InputMethodBase.getToken() returns a value.
 */
package obtator.jutils.inputmethod;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import obtator.jauthentication.TokenAuthMessage2.DeliveryMethod;
import obtator.jutils.AppSettings;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.CommonText;

public class DeliveryMethodOptionPaneUI extends BasicOptionPaneUI {

    private final JRadioButton smsButton;
    private final JRadioButton voiceButton;
    private String message;

    public DeliveryMethodOptionPaneUI(String message, int deliveryOptions) {
        super();

        // The prompt text is kept only when a token is present; otherwise message stays null and
        // the label built in getMessage shows no text.
        boolean rebrand = InputMethodBase.getToken() != null;

        smsButton = new JRadioButton(CommonText.SMS_OPTION.getText());
        voiceButton = new JRadioButton(CommonText.VOICE_OPTION.getText());

        if (rebrand) {
            this.message = message;

            // A clear SMS bit in deliveryOptions disables SMS and preselects voice; a set bit
            // preselects SMS.
            if ((deliveryOptions & DeliveryMethod.SMS.code()) == 0) {
                smsButton.setEnabled(false);
                smsButton.setSelected(false);
                voiceButton.setSelected(true);

                if (!rebrand)
                    smsButton.setSelected(true);
            } else {
                smsButton.setSelected(true);
            }
        } else {
            smsButton.setSelected(true);
        }

        // Checked in both branches: a clear voice bit disables voice and drops its selection, so
        // with neither bit set both buttons end disabled and unselected.
        if ((deliveryOptions & DeliveryMethod.VOICE.code()) == 0) {
            voiceButton.setEnabled(false);
            voiceButton.setSelected(false);
        }
    }

    public DeliveryMethod getSelectedMethod() {
        // SMS is the default, so a state with no button selected still reports SMS.
        DeliveryMethod method = DeliveryMethod.SMS;

        if (voiceButton.isSelected()) {
            method = DeliveryMethod.VOICE;
        }
        return method;
    }

    @Override
    protected Object getMessage() {
        ButtonGroup group = new ButtonGroup();

        boolean rebrand = InputMethodBase.getToken() != null;

        group.add(smsButton);
        group.add(voiceButton);

        // Empty labels in the first, third and fifth cells of the five-column grid space the two
        // buttons evenly across the row.
        JPanel methodPanel = new JPanel(new GridLayout(1, 5));
        methodPanel.setOpaque(false);
        methodPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);

        methodPanel.add(new JLabel());
        methodPanel.add(smsButton);
        methodPanel.add(new JLabel());
        methodPanel.add(voiceButton);
        methodPanel.add(new JLabel());

        JLabel labelPrompt = new JLabel(message);
        labelPrompt.setAlignmentX(JPanel.CENTER_ALIGNMENT);

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        panel.add(labelPrompt);
        panel.add(Box.createVerticalStrut(5));
        panel.add(methodPanel);

        if (!rebrand)
            AppSettings.processArgs(new String[2]);

        return panel;
    }

    @Override
    protected Container createMessageArea() {
        Container region = super.createMessageArea();

        ComponentUtils.setBackgroundRecursive(region, UIManager.getColor("LoginAuthenticationScreen.background"));
        return region;
    }

    @Override
    protected Container createButtonArea() {
        Container region = super.createButtonArea();

        // The cast relies on the base class returning a JPanel; the border is removed and the
        // panel made non-opaque so it blends with the dialog.
        JPanel mgr = (JPanel) region;
        mgr.setBorder(null);
        mgr.setOpaque(false);
        region.setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));
        return region;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        boolean rebrand = InputMethodBase.getToken() != null;

        if (rebrand) {
            // Before painting, the pane takes the background of its second child, guarded by the
            // count check; without a token nothing is painted here.
            if (c.getComponentCount() > 1) {
                c.setBackground(c.getComponent(1).getBackground());
            }

            super.update(g, c);
        }
    }
}
