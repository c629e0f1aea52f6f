/*
 * Extends the login option pane for entering a verification code whose expected length comes from
 * AuthConfig. wrapComponent places the supplied input component in a centred row and registers
 * codeListener on its document. With a token it also adds codeField beside that component and,
 * when login is required, a link pane underneath. The static accessors give other classes in the
 * package the code field, the code length and the logger.
 */
package obtator.jutils.inputmethod;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jauthentication.AuthConfig;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.document.BoundedTextField;

public class VerificationCodeUI extends LoginOptionPaneUI {

    private static final Logger logger = LogManager.getLogger(VerificationCodeUI.class);

    private final int codeLength;
    private final JTextField codeField = BoundedTextField.create(100, 3, false);
    private final DocumentListener codeListener = new FieldLengthListener(this);

    public static final int MAX_ATTEMPTS = 5;
    public static final int SPACING = 4;

    public static final int MARGIN_SMALL = 3;
    public static final int MARGIN_MEDIUM = 4;
    public static final int MARGIN_LARGE = 5;
    public static final int PADDING = 4;

    public VerificationCodeUI(AuthConfig configuration) {
        super(configuration);
        codeLength = configuration.getCodeLength();
    }

    @Override
    protected int getMaxWidth() {
        return authConfig.getMaxWidth();
    }

    public String getCode() {
        return codeField.getText();
    }

    @Override
    protected JComponent wrapComponent(JComponent comp) {
        // The code field is disabled each time a component is wrapped; getCode reads its text
        // regardless of that state.
        codeField.setEnabled(false);

        boolean rebrand = InputMethodBase.getToken() != null;

        codeField.putClientProperty("IgnoreDeepBg", true);

        // With a token the listener is attached only to JTextField inputs; without one the cast is
        // unconditional, so comp must be a JTextField.
        if (rebrand) {
            if (comp instanceof JTextField) {
                ((JTextField) comp).getDocument().addDocumentListener(codeListener);
            }
        } else
            ((JTextField) comp).getDocument().addDocumentListener(codeListener);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(comp);
        if (rebrand) {
            panel.add(codeField);

            if (requiresLogin()) {
                // Wrap the input row and put the link pane below it
                JPanel pan = panel;
                // The 10-pixel vertical gap in the BorderLayout separates the input row in the
                // centre from the link pane to the south.
                panel = new JPanel(new BorderLayout(0, 10));
                panel.add(pan, BorderLayout.CENTER);

                JComponent linkPane = createLinkPane();

                panel.add(ComponentUtils.createFlowPanel(linkPane, 0, 0, FlowLayout.CENTER), BorderLayout.SOUTH);
            }
        }

        return panel;
    }

    static JTextField getCodeField(VerificationCodeUI ui) {
        return ui.codeField;
    }

    static int getCodeLength(VerificationCodeUI ui) {
        return ui.codeLength;
    }

    static Logger getLogger() {
        return logger;
    }
}
