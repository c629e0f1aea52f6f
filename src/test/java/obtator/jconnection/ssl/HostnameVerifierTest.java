/*
 * Checks host name matching against certificates made on the fly: alternative names when present,
 * the common name otherwise, plus parsing of the issuer name.
 */
package obtator.jconnection.ssl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostnameVerifierTest {

    @TempDir
    Path dir;

    @Test
    void matchesAlternativeNamesWithOneLabelWildcardElseTheCommonName() throws Exception {
        X509Certificate wildcard = TestCertificates.create(dir, "CN=login.test", "dns:*.example.org,ip:10.1.2.3", "-1d");
        // Matching ignores case.
        assertTrue(HostnameVerifier.matches(wildcard, "Login.Example.org"));
        assertTrue(HostnameVerifier.matches(wildcard, "10.1.2.3"));
        // The wildcard stands for exactly one label, so neither zero labels nor two labels match.
        assertFalse(HostnameVerifier.matches(wildcard, "example.org"));
        assertFalse(HostnameVerifier.matches(wildcard, "a.b.example.org"));
        // With alternative names present, the common name is not used.
        assertFalse(HostnameVerifier.matches(wildcard, "login.test"));

        // Without alternative names, the common name is matched.
        X509Certificate plain = TestCertificates.create(dir, "CN=login.example.org, OU=Desk, O=Example", null, "-1d");
        assertTrue(HostnameVerifier.matches(plain, "login.example.org"));
        assertFalse(HostnameVerifier.matches(plain, "127.0.0.1"));
        assertEquals("Desk", HostnameVerifier.parseName(plain.getIssuerDN()).get("OU"));
    }
}
