/*
 * Builds a read-only Swing panel that shows an X.509 certificate as label and value rows: subject
 * and issuer names, serial number, validity dates, subject alternative names and SHA-1 and MD5
 * fingerprints. A GroupLayout is set up before anything is added. Section titles and separators
 * span the full width, while each field row puts its label in one shared column and its value in a
 * second column 15 pixels to the right, so rows line up across sections. The constructor fills the
 * panel from top to bottom. If parsing throws, the error is logged and a failure title follows
 * whatever rows were already added.
 */
package obtator.jconnection.ssl;

import java.awt.Font;
import java.security.cert.X509Certificate;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obtator.jutils.Flags;
import obtator.trader.common.tag.LocalizedText;

public class CertificateDetailsPanel extends JPanel {

	private GroupLayout layout;
	private GroupLayout.Group horizontalGroup;
	private GroupLayout.Group labelGroup;
	private GroupLayout.Group valueGroup;
	private GroupLayout.Group verticalGroup;
	
	/**
	 * Every row uses the theme's primary font; section titles are one point larger.
	 */
	private final Font baseFont;

	/**
	 * These keys are looked up in the parsed subject or issuer name; the same set serves both
	 * sections.
	 */
	private final CertificateDetailField[] subjectFields = new CertificateDetailField[] {
			new CertificateDetailField("CN", new LocalizedText("Common_Name")),
			new CertificateDetailField("O", new LocalizedText("Organization")),
			new CertificateDetailField("OU", new LocalizedText("Organizational_Unit")) };

	private final CertificateDetailField[] detailFields = new CertificateDetailField[] {
			new CertificateDetailField(SslCertificateParserUtility.CertificateDetailProperties.SERIAL_NUMBER_KEY, new LocalizedText("Serial_Number")),
			new CertificateDetailField(SslCertificateParserUtility.CertificateDetailProperties.ISSUED_ON_KEY, new LocalizedText("Issued_On")),
			new CertificateDetailField(SslCertificateParserUtility.CertificateDetailProperties.EXPIRES_ON_KEY, new LocalizedText("Expires_On")),
			new CertificateDetailField(SslCertificateParserUtility.CertificateDetailProperties.SAN_KEY, new LocalizedText("Subject_Alternative_Name")) };

	private final CertificateDetailField[] fingerprintFields = new CertificateDetailField[] {
			new CertificateDetailField(SslCertificateParserUtility.CertificateDetailProperties.FINGER_PRINT_SHA1_KEY, new LocalizedText("Certificate_Fingerprint_SHA1")),
			new CertificateDetailField(SslCertificateParserUtility.CertificateDetailProperties.FINGER_PRINT_MD5_KEY, new LocalizedText("Certificate_Fingerprint_MD5")) };

	public CertificateDetailsPanel(X509Certificate certificate) {
		super(null);

		// The layout must exist before any row is added, because the add helpers append to its
		// groups.
		setLayout(createLayout());

		this.baseFont = CertificateFrame.getTheme().getPrimaryFont();

		try {
			addSectionTitle(new LocalizedText("Issued_To").getText() + ":");
			addSeparator();
			verticalGroup.addGap(5);
			addFieldRows(subjectFields,HostnameVerifier.parseName(certificate.getSubjectDN()));
			verticalGroup.addGap(10);

			addSectionTitle(new LocalizedText("Issued_By").getText() + ":");
			addSeparator();
			verticalGroup.addGap(5);
			addFieldRows(subjectFields,HostnameVerifier.parseName(certificate.getIssuerDN()));
			verticalGroup.addGap(10);

			// The detail and fingerprint rows both read from this single parse result.
			CertificateParseResult result = HostnameVerifier.parseDetails(certificate);

			addFieldRows(detailFields, result);
			verticalGroup.addGap(10);
			addFieldRows(fingerprintFields, result);
		}
		catch (Exception e) {
			Flags.logException(e);
			addSectionTitle(new LocalizedText("Unable_to_parse_certificate").getText());
		}
	}

	private void addFieldRows(CertificateDetailField[] fields, CertificateParseResult<?, ?> result) {
        // When the guard is null, the loop stops after the first field's row has been added.
        final String[] guard = CertificateTrustException.getGuard();

        for (CertificateDetailField field : fields) {
			JLabel label = new JLabel(field.getLabel() + ":");
			label.setFont(baseFont);

			Object data = result.get(field.getKey());

			JLabel value;

			// A key absent from the result shows the localized "not part of certificate" text in
			// angle brackets instead of the value.
			String certValue = data == null ? "<"+new LocalizedText("Not_Part_of_Certificate").getText()+">" : data.toString();
			value = new JLabel(certValue);
			value.setFont(baseFont);

			add(label);
			add(value);

			// Each row is one baseline-aligned vertical group, so the label and value text share a
			// baseline.
			verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(label).addComponent(value));

			labelGroup.addComponent(label);
			valueGroup.addComponent(value);

            if (guard == null)
                return;
        }
	}

	private void addSectionTitle(String title) {
		JLabel label = new JLabel(title);
		add(label);
		// Example: a 12-point base font gives a 13-point title.
		label.setFont(baseFont.deriveFont((float) (baseFont.getSize() + 1)));
		verticalGroup.addComponent(label);
		horizontalGroup.addComponent(label);
	}

	private void addSeparator() {
		JComponent separator = CertificateFrame.createSeparator();
		add(separator);
		verticalGroup.addComponent(separator);
		horizontalGroup.addComponent(separator);
	}

	private GroupLayout createLayout() {
		// verticalGroup is the single top-to-bottom sequence. The horizontal side is a parallel
		// group holding the full-width items beside the indented label column, a 15-pixel gap and
		// the value column.
		layout = new GroupLayout(this);
		layout.setAutoCreateContainerGaps(true);

		verticalGroup = layout.createSequentialGroup();
		horizontalGroup = layout.createParallelGroup();

		GroupLayout.Group indentedDetailFields = layout.createSequentialGroup();
		labelGroup = layout.createParallelGroup();
		valueGroup = layout.createParallelGroup();
		indentedDetailFields.addGroup(labelGroup).addGap(15).addGroup(valueGroup);

		layout.setHorizontalGroup(layout.createParallelGroup().addGroup(horizontalGroup).addGroup(indentedDetailFields));
		layout.setVerticalGroup(verticalGroup);
		return layout;
	}
}
