/*
 * Static helpers over X.509 certificates. matches checks a host against the subject alternative
 * names and falls back to the common name, which it gets from parseName. parseName splits a
 * distinguished name by attribute type. parseDetails formats the serial number, dates, alternative
 * names and fingerprints as display strings. All results go into CertificateParseResult maps.
 */
package obtator.jconnection.ssl;

import java.security.MessageDigest;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import obtator.jconnection.ssl.SslCertificateParserUtility.CertificateDetailProperties;

/**
 * Checks that a certificate names a host, and reads the names and details of a certificate for
 * display.
 */
public class HostnameVerifier {

	/**
	 * These are the GeneralName tags that getSubjectAlternativeNames reports: 2 for a DNS name and
	 * 7 for an IP address.
	 */
	private static final int SAN_DNS = 2;
	private static final int SAN_IP = 7;

	/**
	 * True when the host is one of the certificate's DNS or IP alternative names, or, when the
	 * certificate has no DNS name, its common name. "*.example.org" covers one label.
	 */
	public static boolean matches(Certificate certificate, String host) {
		if (!(certificate instanceof X509Certificate) || host == null) {
			return false;
		}
		X509Certificate cert = (X509Certificate) certificate;
		List<String> dnsNames = new ArrayList<>();
		try {
			Collection<List<?>> alternatives = cert.getSubjectAlternativeNames();
			if (alternatives != null) {
				for (List<?> entry : alternatives) {
					// Each entry is a [tag, value] pair. Kinds other than DNS and IP are ignored
					// here.
					int type = (Integer) entry.get(0);
					String name = String.valueOf(entry.get(1));
					// An IP name matches only on exact text, ignoring case and with no wildcard,
					// and it returns before any DNS name is tried.
					if (type == SAN_IP && name.equalsIgnoreCase(host)) {
						return true;
					}
					if (type == SAN_DNS) {
						dnsNames.add(name);
					}
				}
			}
		} catch (CertificateException e) {
			// A certificate whose alternative names cannot be parsed never matches.
			return false;
		}
		// The common name is used only when there is no DNS alternative name, so a certificate
		// with only IP names still falls back to it.
		if (dnsNames.isEmpty()) {
			String commonName = parseName(cert.getSubjectX500Principal()).get("CN");
			if (commonName != null) {
				dnsNames.add(commonName);
			}
		}
		for (String name : dnsNames) {
			if (matchesName(name, host)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matchesName(String name, String host) {
		String pattern = name.toLowerCase(Locale.ROOT);
		String target = host.toLowerCase(Locale.ROOT);
		if (pattern.startsWith("*.")) {
			int dot = target.indexOf('.');
			// The wildcard covers only the host's first label: "*.example.org" matches
			// "a.example.org" but not "example.org" or "a.b.example.org".
			return dot > 0 && target.substring(dot).equals(pattern.substring(1));
		}
		return pattern.equals(target);
	}

	/**
	 * The attributes of a distinguished name by type ("CN", "O", "OU", ...); for a repeated type,
	 * the first one written.
	 */
	public static CertificateParseResult<String, String> parseName(Principal principal) {
		CertificateParseResult<String, String> result = new CertificateParseResult<>();
		try {
			// getRdns lists the RDNs starting from the rightmost, so later puts replace earlier
			// ones and the leftmost value of each type is kept: "CN=a, CN=b" gives CN=a.
			for (Rdn rdn : new LdapName(principal.getName()).getRdns()) {
				result.put(rdn.getType().toUpperCase(Locale.ROOT), String.valueOf(rdn.getValue()));
			}
		} catch (InvalidNameException e) {
			// A name that LdapName cannot parse surfaces as an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		return result;
	}

	/**
	 * Serial number, validity dates, alternative names and fingerprints, under the keys of
	 * {@link CertificateDetailProperties}.
	 */
	public static CertificateParseResult<String, String> parseDetails(X509Certificate certificate) throws Exception {
		CertificateParseResult<String, String> result = new CertificateParseResult<>();
		// Bytes are shown as upper-case hex pairs joined by ':', so {0x0A, 0xFF} gives "0A:FF".
		HexFormat hex = HexFormat.ofDelimiter(":").withUpperCase();
		DateFormat dates = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
		// toByteArray gives the two's-complement form, so a serial with its top bit set gains a
		// leading 00 byte.
		result.put(CertificateDetailProperties.SERIAL_NUMBER_KEY, hex.formatHex(certificate.getSerialNumber().toByteArray()));
		result.put(CertificateDetailProperties.ISSUED_ON_KEY, dates.format(certificate.getNotBefore()));
		result.put(CertificateDetailProperties.EXPIRES_ON_KEY, dates.format(certificate.getNotAfter()));
		Collection<List<?>> alternatives = certificate.getSubjectAlternativeNames();
		if (alternatives != null) {
			List<String> names = new ArrayList<>();
			for (List<?> entry : alternatives) {
				names.add(String.valueOf(entry.get(1)));
			}
			// This entry is present only when the certificate lists alternative names; names of
			// every kind are joined with ", " in the order given.
			result.put(CertificateDetailProperties.SAN_KEY, String.join(", ", names));
		}
		// Both fingerprints are computed over the full encoded certificate.
		byte[] encoded = certificate.getEncoded();
		result.put(CertificateDetailProperties.FINGER_PRINT_SHA1_KEY, hex.formatHex(MessageDigest.getInstance("SHA-1").digest(encoded)));
		result.put(CertificateDetailProperties.FINGER_PRINT_MD5_KEY, hex.formatHex(MessageDigest.getInstance("MD5").digest(encoded)));
		return result;
	}
}
