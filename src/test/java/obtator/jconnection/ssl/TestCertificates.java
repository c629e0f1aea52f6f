/*
 * Helpers for the TLS tests: one makes a self-signed certificate by running the JDK's keytool into
 * a PKCS12 file and loading it back, and the others walk a Swing component tree to collect label
 * and button texts or to find a button.
 */
package obtator.jconnection.ssl;

import java.awt.Component;
import java.awt.Container;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/** Self-signed certificates made with the JDK's keytool, and a look into dialogs. */
final class TestCertificates {

    /** A self-signed certificate; san may be null, start is keytool's -startdate (e.g. "-10d"). */
    static X509Certificate create(Path dir, String dname, String san, String start) throws Exception {
        // The file name comes from the distinguished name's hash code.
        Path store = dir.resolve(dname.hashCode() + ".p12");
        // keytool comes from the running JDK, and validity is two days from the start date: "-10d"
        // expired eight days ago, "+10d" is not valid for another ten days, and "-1d" stays valid
        // until about a day from now.
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "k", "-keyalg", "RSA", "-validity", "2", "-dname", dname,
                "-startdate", start, "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "secret"));
        // Without a SAN extension, the certificate has only its common name to match.
        if (san != null) {
            cmd.addAll(List.of("-ext", "san=" + san));
        }
        // Output and errors go to one log file, so a failure can report them.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(dir.resolve("keytool.log").toFile()).start();
        // A nonzero exit throws, with the log text as the message.
        if (p.waitFor() != 0) {
            throw new IllegalStateException(Files.readString(dir.resolve("keytool.log")));
        }
        // Same store type, password and alias as the keytool call.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        return (X509Certificate) keys.getCertificate("k");
    }

    /**
     * Depth-first, parent before children; labels and buttons add their text, and other components
     * add nothing themselves.
     */
    static List<String> texts(Component c) {
        List<String> texts = new ArrayList<>();
        if (c instanceof JLabel) {
            texts.add(((JLabel) c).getText());
        } else if (c instanceof AbstractButton) {
            texts.add(((AbstractButton) c).getText());
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                texts.addAll(texts(child));
            }
        }
        return texts;
    }

    /**
     * Matches on a substring, so "Cancel" finds any button whose text contains it; the first match
     * in depth-first order wins, and null means none.
     */
    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && ((AbstractButton) child).getText().contains(text)) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
