/*
 * Pairs a detail key with a localized label, whose text getLabel reads through getText on each
 * call.
 */
package obtator.jconnection.ssl;

import obtator.trader.common.tag.LocalizedText;

/**
 * One row of the certificate details: the key of the value and its label.
 */
class CertificateDetailField {
	private final String key;
	private final LocalizedText label;

	CertificateDetailField(String key, LocalizedText label) {
		this.key = key;
		this.label = label;
	}

	String getKey() {
		return key;
	}

	String getLabel() {
		return label.getText();
	}
}
