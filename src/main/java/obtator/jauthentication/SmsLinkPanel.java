/*
 * Transparent wrapper that places the dialog's buildLinkPanel content in the centre, so that
 * content takes all the space the panel is given.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The first panel of the SMS dialog, with the link to the code panel.
 */
final class SmsLinkPanel extends JPanel {

    SmsLinkPanel(SmsCodeDialog dialog) {
        super(new BorderLayout());
        setOpaque(false);
        add(dialog.buildLinkPanel(), BorderLayout.CENTER);
    }
}
