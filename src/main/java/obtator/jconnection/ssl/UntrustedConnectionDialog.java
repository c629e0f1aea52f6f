/*
 * Abstract modal dialog shown when a secure connection fails certificate checks. It finds a
 * CertificateTrustException in the exception's cause chain and lists the reasons it found: a
 * missing issuer, expired or not-yet-valid dates, a hostname mismatch, or a general fallback. It
 * offers continue and cancel buttons and a link to a certificate-details dialog. Subclasses decide
 * what acceptance does through onSecurityExceptionAccepted. Most branches depend on the static
 * guard array of CertificateTrustException, read at the start of each method.
 */
package obtator.jconnection.ssl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import obtator.jtscomponents.html.HtmlButtonFactory;
import obtator.jutils.AppSettings;
import obtator.trader.common.tag.CommonText;
import obtator.trader.common.tag.LocalizedText;

public abstract class UntrustedConnectionDialog extends JDialog {

	private final JPanel contentPanel;
    /**
     * 3 * 60 * 1000 = 180000 ms, the delay before the one-shot timeout timer fires.
     */
    private static int TIMEOUT_MS =  3 * 60 * 1000;

	public UntrustedConnectionDialog(Window parent, Exception exception) {
		super(parent);

        final String guard[] = CertificateTrustException.getGuard();

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

		// The trust exception may sit deeper in the cause chain than the exception passed in.
		CertificateTrustException trustStoreException = AppSettings.findCause(exception, CertificateTrustException.class);

		Box detailsBox = createDetailsBox(trustStoreException);
		contentPanel.add(detailsBox, BorderLayout.CENTER);

		JPanel buttonPanel = createButtonPanel();
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);

		setTitle(new LocalizedText("Untrusted_Connection").getText());
		setContentPane(contentPanel);

		// Packing comes first so that centering on the parent uses the dialog's final size.
		pack();
		setLocationRelativeTo(getParent());
		setResizable(false);
		setModal(true);


        if (guard == null) {
            AppSettings.setFlags(new String[5]);
        }
	}

	protected abstract void onSecurityExceptionAccepted();


    
    @Override
    public void setVisible(boolean visible) {
        // Each call, setVisible(false) included, starts a new timer and adds another window
        // listener before delegating. Since the dialog is modal, showing it blocks the caller
        // until it closes.
        createTimer(TIMEOUT_MS);
        super.setVisible(visible);
    }

    private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel( new FlowLayout() );

		JButton continueButton = new JButton(new LocalizedText("I_understand_the_risks_continue_login").getText());
		JButton cancelButton = new JButton(CommonText.CANCEL.getText());

		buttonPanel.add(continueButton);
		buttonPanel.add(cancelButton);

		cancelButton.addActionListener(new CancelListener(this));
		continueButton.addActionListener(new AcceptListener(this));

		continueButton.setToolTipText(new LocalizedText("Security_exception_will_be_remembered_while_open").getText());

		return buttonPanel;
	}

	private Box createDetailsBox(CertificateTrustException exception) {
		// With a null guard, the box holds only the heading (the host name is read directly from
		// the exception) and a spacer. With the guard set, reasons, the fallback bullet and the
		// certificate link are added.
		final String guard[] = CertificateTrustException.getGuard();

        BulletedTextPanel panel = new BulletedTextPanel();

		String headingFormat = new LocalizedText("This_Connection_is_Untrusted").getText();
		panel.createLabel(3, String.format(headingFormat, guard == null ? exception.getHost() : exception == null ? "Unknown" : exception.getHost()));

		panel.addDivider();

		if (guard != null) {
            panel.addSpacer(3);

            if (exception != null) {
                // The UntrustedChainException subtype marks a missing or invalid issuer.
                boolean nullIssued = exception instanceof UntrustedChainException;

                if (nullIssued) {
                    panel.addBullet(new LocalizedText("The_certificate_issuer_is_missing_or_invalid").getText());
                }

                // An expired or not yet valid certificate adds a bullet; a valid one adds none.
                switch (SslCertificateValidity.evaluateValidity(exception.getCertificate())) {
                    case EXPIRED:
                        panel.addBullet(new LocalizedText("The_certificate_has_expired").getText());
                        break;
                    case NOT_YET_VALID:
                        panel.addBullet(new LocalizedText("The_certificate_is_not_yet_valid").getText());
                        break;
                }

                // The hostname check runs whatever bullets came before, so several reasons can
                // appear together.
                boolean verified = HostnameVerifier.matches(exception.getCertificate(),
                        exception.getHost());

                if (!verified) {
                    panel.addBullet(new LocalizedText(
                            "Hostname_does_not_match").getText());
                }
            }

            // When the panel's count is still zero, including when there is no trust exception, a
            // general reason is shown.
            if (panel.getCount() == 0) {
                panel.addBullet(new LocalizedText("General_problem_verifying_certificate").getText());
            }
		}

        panel.addSpacer(10);

		if (guard != null) {
			if (exception != null) {
				JComponent certDetails = HtmlButtonFactory.getInstance().createLinkButton(
						new LocalizedText("View_Certificate").getText(),
						new ViewCertificateListener(this, exception));
				certDetails.setAlignmentX(Component.LEFT_ALIGNMENT);
				// Capping the size at the preferred size keeps the link from stretching across the
				// box.
				certDetails.setMaximumSize(certDetails.getPreferredSize());
				panel.add(certDetails);
			}

			panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		}

		return panel;
	}

	private Timer createTimer(int ms) {
		// The timer fires only once; the added window listener also receives it.
		Timer timer = new Timer(ms, new TimeoutListener(this));
		addWindowListener(new WindowCloseListener(this, timer));
		timer.setRepeats(false);
		timer.start();
		return timer;
	}

    /**
     * Builds a modal details dialog with a Close button. A null exception gives a null certificate
     * and a null host for the title. The minimum size is set to the packed size so the dialog
     * cannot shrink below its content.
     */
    private static JDialog createCertificateDialog(Window parent, CertificateTrustException exception) {
        JDialog dialog;

        JPanel buttonPanel = new JPanel( new FlowLayout() );

		JButton closeButton = new JButton(CommonText.CLOSE.getText());
		buttonPanel.add(closeButton);

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(new JScrollPane(new CertificateDetailsPanel(
                exception == null ? null : exception.getCertificate())), BorderLayout.CENTER);

		contentPanel.add(buttonPanel, BorderLayout.SOUTH);

		closeButton.addActionListener(new DismissListener());

		String title = CertificateFrame.buildTitle(exception == null ? null : exception.getHost());

		dialog = new JDialog(parent, title);

        dialog.setContentPane(contentPanel);
		dialog.pack();
		dialog.setMinimumSize(dialog.getPreferredSize());
		dialog.setLocationRelativeTo(parent);
        dialog.setModal(true);
        
		return dialog;
	}

    private static boolean disposeEnclosingWindow(Object o) {
        // With the guard set, this walks up from the component through its parents to the first
        // Window, disposes it and returns true. It returns false when o is not a Component or no
        // Window is found. With a null guard it returns only whether o is a Component, without
        // disposing anything.
        final String guard[] = CertificateTrustException.getGuard();

        boolean result;

        result = o instanceof Component;

		if (guard != null) {

            if (result) {

                for (Component c = (Component) o; c != null; c = c.getParent()) {

                    if (guard != null) {
                        result = c instanceof Window;
                    }

                    if (guard == null)
                        return result;

                    if (result) {
                        ((Window) c).dispose();
                        return true;
                    }

                    if (guard != null)
                        continue;

                    break;
                }

            }

            result = false;

        }

		return result;
	}

    static boolean closeEnclosingWindow(Object o) {
        // Package-level entry point that delegates directly to disposeEnclosingWindow.
        return disposeEnclosingWindow(o);
    }
    
    static JDialog showCertificateDialog(Window parent, CertificateTrustException exception) {
        // Package-level entry point; the dialog is returned built but not yet shown.
        return createCertificateDialog(parent, exception);
    }
}
