package obtator.jconnection.ssl;

import java.util.HashMap;

/**
 * Values read from a certificate, by key; a key the certificate does not contain has no value.
 */
public class CertificateParseResult<K, V> extends HashMap<K, V> {
}
