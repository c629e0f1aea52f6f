/*
 * Builds the untrusted-connection dialog from certificate failures and checks three things: the
 * reasons it lists, that only the continue button reports acceptance, and that the view shows the
 * certificate's fields. One helper creates each dialog on the event thread, and its subclass
 * records acceptance in a shared flag. Texts are read by walking the component tree.
 */
package obtator.jconnection.ssl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UntrustedConnectionDialogTest {

    @TempDir
    Path dir;

    /**
     * Set only by the dialog's acceptance hook; it starts false for each test instance.
     */
    private final AtomicBoolean accepted = new AtomicBoolean();

    /**
     * The failure is wrapped in a plain Exception before the dialog gets it.
     */
    private UntrustedConnectionDialog prompt(CertificateTrustException failure) throws Exception {
        UntrustedConnectionDialog[] dialog = new UntrustedConnectionDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new UntrustedConnectionDialog(null, new Exception(failure)) {
            @Override
            protected void onSecurityExceptionAccepted() {
                accepted.set(true);
            }
        });
        return dialog[0];
    }

    @Test
    void listsTheReasonsAndOnlyContinueAccepts() throws Exception {
        // Started ten days ago with two days of validity, so it has expired.
        X509Certificate expired = TestCertificates.create(dir, "CN=127.0.0.1", "ip:127.0.0.1", "-10d");
        // An untrusted-chain failure lists the issuer reason, and the expiry reason comes from the
        // certificate dates.
        UntrustedConnectionDialog dialog = prompt(new UntrustedChainException("no path", new X509Certificate[] { expired }, "127.0.0.1"));
        List<String> texts = TestCertificates.texts(dialog);
        assertTrue(texts.contains("The connection to 127.0.0.1 is untrusted"));
        assertTrue(texts.contains("\u2022 The certificate issuer is missing or invalid."));
        assertTrue(texts.contains("\u2022 The certificate has expired."));
        // The host reason is absent because the failure is not a host mismatch.
        assertFalse(texts.contains("\u2022 The host name does not match the certificate."));

        SwingUtilities.invokeAndWait(() -> TestCertificates.button(dialog.getContentPane(), "Cancel").doClick());
        // Cancel closes the dialog without calling the acceptance hook.
        assertFalse(dialog.isDisplayable());
        assertFalse(accepted.get());

        // Starts ten days from now, so it is not yet valid, and its common name differs from
        // 127.0.0.1.
        X509Certificate future = TestCertificates.create(dir, "CN=login.example.org", null, "+10d");
        UntrustedConnectionDialog other = prompt(new HostMismatchException("name", new X509Certificate[] { future }, "127.0.0.1"));
        texts = TestCertificates.texts(other);
        assertTrue(texts.contains("\u2022 The certificate is not yet valid."));
        assertTrue(texts.contains("\u2022 The host name does not match the certificate."));
        // A host mismatch alone does not list the issuer reason.
        assertFalse(texts.contains("\u2022 The certificate issuer is missing or invalid."));
        SwingUtilities.invokeAndWait(() -> TestCertificates.button(other.getContentPane(), "continue login").doClick());
        assertTrue(accepted.get());
        assertFalse(other.isDisplayable());
    }

    @Test
    void viewShowsTheCertificateFields() throws Exception {
        X509Certificate cert = TestCertificates.create(dir, "CN=127.0.0.1, OU=Desk, O=Stand-in", "ip:127.0.0.1", "-1d");
        UntrustedConnectionDialog dialog = prompt(new UntrustedChainException("no path", new X509Certificate[] { cert }, "127.0.0.1"));
        // invokeLater lets the test thread go on to look for the view instead of waiting for the
        // click to finish.
        SwingUtilities.invokeLater(() -> TestCertificates.button(dialog.getContentPane(), "View Certificate").doClick());
        JDialog view = null;
        // Polls every 50 ms for up to ten seconds for the view whose title names the host.
        for (long end = System.currentTimeMillis() + 10000; view == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Certificate (127.0.0.1)".equals(((JDialog) w).getTitle())) {
                    view = (JDialog) w;
                }
            }
        }
        assertNotNull(view);
        List<String> texts = TestCertificates.texts(view);
        // The certificate is self-signed, so its organization shows once for the subject and once
        // for the issuer.
        assertEquals(2, texts.stream().filter("Stand-in"::equals).count());
        assertTrue(texts.contains("Desk"));
        assertTrue(texts.contains("127.0.0.1"));
        // The fingerprint shown must equal the SHA-1 fingerprint parsed from the same certificate.
        assertTrue(texts.contains(HostnameVerifier.parseDetails(cert).get(SslCertificateParserUtility.CertificateDetailProperties.FINGER_PRINT_SHA1_KEY)));
        JDialog shown = view;
        SwingUtilities.invokeAndWait(() -> TestCertificates.button(shown.getContentPane(), "Close").doClick());
        assertFalse(view.isDisplayable());
        // The view's Close leaves the prompt open, so the prompt is disposed here.
        SwingUtilities.invokeAndWait(dialog::dispose);
    }
}
