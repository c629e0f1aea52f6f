/*
 * A window that shows one certificate's details in a scrollable CertificateDetailsPanel. It also
 * holds static helpers used by the details panel and dialogs: the localized window title, the
 * current theme palette and a thin themed separator.
 */
package obtator.jconnection.ssl;

import java.awt.Dimension;
import java.security.cert.X509Certificate;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import obtator.jtscomponents.plaf.Theme;
import obtator.jtscomponents.plaf.ThemeSettings;
import obtator.jutils.AppSettings;
import obtator.trader.common.tag.LocalizedText;

public class CertificateFrame extends JFrame {

	private final X509Certificate certificate;
	
	public X509Certificate getCertificate() {
		return certificate;
	}

	public CertificateFrame(X509Certificate certificate, String hostname) {
		super(buildTitle(hostname));
		getContentPane().add(new JScrollPane(new CertificateDetailsPanel(certificate)));
		this.certificate = certificate;
	}
	
	public static String buildTitle(String hostname) {
        // With the guard set, an empty hostname gives just the localized word, and a non-empty one
        // appends it in parentheses, e.g. "example.com" gives the word plus " (example.com)".
        // Without the guard the hostname is appended as given.
        final String[] guard = CertificateTrustException.getGuard();

        StringBuilder builder;

		builder = new StringBuilder();
		builder.append(new LocalizedText("Certificate").getText());

		String suffix = hostname;
		if (guard != null) {
            suffix = AppSettings.isNotEmpty(hostname) ? " (" + hostname + ")" : "";
        }
		builder.append(suffix);

		return builder.toString();
	}
	
	public static ThemeSettings getTheme() {
		return Theme.getCurrentPrimaryPallet();
	}

	public static JComponent createSeparator() {
		JComponent separator;

		separator = new SeparatorPanel();
		ThemeSettings theme = getTheme();
		separator.setBorder(BorderFactory.createEtchedBorder(theme.getHighlight(), theme.getShadow()));
		// Minimum and maximum heights of 2 keep the separator a thin line while its width can
		// stretch up to 65535.
		separator.setMinimumSize(new Dimension(0, 2));
		separator.setMaximumSize(new Dimension(65535, 2));
		
        // Creating a separator also sets the trust exception's guard to a two-element array
        // whenever AppSettings flags are set.
        if (AppSettings.getFlags() != null) {
            CertificateTrustException.setGuard(new String[2]);
        }

		return separator;
	}
}
