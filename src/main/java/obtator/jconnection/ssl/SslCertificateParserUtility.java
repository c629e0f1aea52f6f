/*
 * Holds only string constants. They are the names under which certificate details are looked up,
 * grouped in a nested class so that callers write CertificateDetailProperties and then the key.
 */
package obtator.jconnection.ssl;

/**
 * Keys of the certificate details that {@link HostnameVerifier#parseDetails} reads.
 */
public class SslCertificateParserUtility {

	public static class CertificateDetailProperties {
		public static final String SERIAL_NUMBER_KEY = "serialNumber";
		public static final String ISSUED_ON_KEY = "issuedOn";
		public static final String EXPIRES_ON_KEY = "expiresOn";
		public static final String SAN_KEY = "subjectAlternativeName";
		/**
		 * The two fingerprint keys, one for each digest. Both are plain names, not the digests
		 * themselves.
		 */
		public static final String FINGER_PRINT_SHA1_KEY = "fingerprintSha1";
		public static final String FINGER_PRINT_MD5_KEY = "fingerprintMd5";
	}
}
