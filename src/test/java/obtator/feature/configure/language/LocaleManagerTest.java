/*
 * Drives LocaleManager and LanguageDialog end to end. A locales jar built from the stubs/locales
 * folder is served by a local FileServer. Its base URL is stored as the Locale value in a
 * StandaloneLoginSettings that serves as the login context, and updateLocales downloads the jar
 * into the install's jars folder. Tests then read the supported locales, switch the message
 * language, pick the startup locale from ini, argument or fallback, record confirmed translations,
 * and click through the dialog. tearDown clears the properties and the login context and calls
 * Messages.reload, so a locale chosen in one test does not change texts in another.
 */
package obtator.feature.configure.language;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import feature.configure.language.SupportedLocale;
import feature.disaster.DisasterMode;
import obtator.ji18n.Messages;
import obtator.jclient.login.StandaloneLoginSettings;
import obtator.jsetting.JtsIniSettings;
import obtator.jsetting.SettingsHolder;
import stubs.FileServer;
import stubs.LocalesJar;

class LocaleManagerTest {

    @TempDir
    Path dir;

    /**
     * Handed to the tested code through setLoginContext in setUp, so values it writes, such as
     * ConfirmedTranslations, can be read back here.
     */
    final StandaloneLoginSettings values = new StandaloneLoginSettings();

    @BeforeEach
    void setUp() throws IOException {
        // The same temp folder is both the install dir, where jars is created, and the settings
        // dir holding the ini.
        System.setProperty("installDir", dir.toString());
        SettingsHolder.setDir(dir.toString());
        SettingsHolder.setLoginContext(values);
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("installDir");
        System.clearProperty("locale_to_use");
        SettingsHolder.setLoginContext(null);
        // Reloading after each test undoes any locale switch a test made to the message texts.
        Messages.reload();
    }

    private void writeIni(String... lines) throws IOException {
        // Writes the whole ini from the given lines, so each call replaces every earlier section.
        Files.write(dir.resolve(JtsIniSettings.JTS_INI), Arrays.asList(lines));
    }

    /** Serves a locales.jar built from stubs/locales and points the "Locale" value at it. */
    private FileServer serveLocalesJar() throws IOException {
        // Each test calls this at most once, since createDirectory fails if served already exists.
        File served = Files.createDirectory(dir.resolve("served")).toFile();
        LocalesJar.build(new File("stubs/locales"), new File(served, LocaleManager.LOCALES_JAR_NAME));
        FileServer server = new FileServer(served, 0);
        // The trailing slash is stripped before the URL is stored, so a URL ending in / is kept
        // without it.
        values.setValue("Locale", server.getUrl().replaceAll("/$", ""));
        return server;
    }

    @Test
    void downloadsLocalesJarAndReadsItsLocales() throws IOException {
        writeIni("[Communication]", "Peer=127.0.0.1:4000");
        try (FileServer server = serveLocalesJar()) {
            // The server closes right after the download, so everything read afterwards must come
            // from the local jar.
            LocaleManager.updateLocales();
        }
        assertTrue(dir.resolve("jars").resolve(LocaleManager.LOCALES_JAR_NAME).toFile().isFile());
        SupportedLocale[] locales = LocaleManager.getSupportedLocales();
        // Locales come back in the jar's order with en first; de is marked verified and fr is not.
        assertEquals("[en, de, fr]", Arrays.toString(Arrays.stream(locales).map(SupportedLocale::getName).toArray()));
        assertTrue(locales[1].isVerified());
        assertFalse(locales[2].isVerified());
        assertNotNull(LocaleManager.getCountryFlag("at"));
        // The localized name is the language's own name, Deutsch for German.
        assertEquals("Deutsch", LocalizedStrings.getLocalizedName(locales[1]));
    }

    @Test
    void unreachableServerKeepsTheJarOnDisk() throws IOException {
        writeIni("[Communication]", "Peer=127.0.0.1:4000");
        try (FileServer server = serveLocalesJar()) {
            LocaleManager.updateLocales();
        }
        // the server is gone now: the jar already downloaded stays in use
        LocaleManager.updateLocales();
        // After the failed second update, the jar from the first one is still present and its
        // three locales and the verified mark on de still read back.
        assertTrue(dir.resolve("jars").resolve(LocaleManager.LOCALES_JAR_NAME).toFile().isFile());
        assertEquals(3, LocaleManager.getSupportedLocales().length);
        assertTrue(LocaleManager.isLocaleVerified("de"));
    }

    @Test
    void textsFollowTheSelectedLocale() throws IOException {
        writeIni("[Communication]", "Peer=127.0.0.1:4000");
        try (FileServer server = serveLocalesJar()) {
            LocaleManager.updateLocales();
        }
        // The same enum constant gives English before the switch and German after it, so its text
        // is looked up on every call.
        assertEquals("Disaster mode 1", DisasterMode.FIRST.toString());
        LocaleManager.setSelectedLocale(Locale.GERMAN);
        assertEquals("Notfallmodus 1", DisasterMode.FIRST.toString());
        // a key the translation lacks falls back to English
        assertEquals("Port", Messages.get("Port"));
    }

    @Test
    void startupLocaleComesFromIniThenArgumentThenEnglish() throws IOException {
        writeIni("[Communication]", "Peer=127.0.0.1:4000");
        try (FileServer server = serveLocalesJar()) {
            LocaleManager.updateLocales();
        }
        Properties arguments = new Properties();
        arguments.setProperty("locale", "fr");

        writeIni("[Logon]", "Locale=de");
        JtsIniSettings settings = new JtsIniSettings();
        settings.loadFile(JtsIniSettings.getFilePath());
        // With the first flag true the saved ini value de wins over the fr argument; the choice is
        // published as the locale_to_use property.
        LocaleManager.initLocale(true, settings, arguments);
        assertEquals("de", System.getProperty("locale_to_use"));

        // With the flag false the fr argument wins over the saved value.
        LocaleManager.initLocale(false, settings, arguments);
        assertEquals("fr", System.getProperty("locale_to_use"));

        // a saved locale the jar does not list becomes English
        writeIni("[Logon]", "Locale=xx");
        // A new settings object is loaded so the rewritten file is read.
        settings = new JtsIniSettings();
        settings.loadFile(JtsIniSettings.getFilePath());
        LocaleManager.initLocale(true, settings, arguments);
        assertEquals("en", System.getProperty("locale_to_use"));
    }

    @Test
    void savedLocaleIsReadBackAndTranslationsAreRecorded() throws IOException {
        writeIni("[Logon]", "Locale=");
        // saveLocale stores the language code, which loadSavedLocale reads back as de; it also
        // becomes the current locale.
        LocaleManager.saveLocale(Locale.GERMAN);
        assertEquals("de", LocaleManager.loadSavedLocale());
        assertEquals(Locale.GERMAN, LocaleManager.getCurrentLocale());

        LocaleManager.confirmTranslation("de", true);
        LocaleManager.confirmTranslation("fr", false);
        // Each confirmation is put in front as code/V for true or code/U for false, each ending in
        // a semicolon, so de then fr gives fr/U;de/V;.
        assertEquals("fr/U;de/V;", values.getValue("ConfirmedTranslations"));
    }

    /**
     * Depth-first search through nested containers, returning the first button the test accepts,
     * or null.
     */
    private static AbstractButton find(Container container, Predicate<AbstractButton> test) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && test.test((AbstractButton) child)) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = find((Container) child, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows the dialog, clicks the language (if any) and then the button the test picks. */
    private Locale showDialog(String language, Predicate<AbstractButton> button) {
        // The dialog blocks until closed, so a separate thread polls every 50 ms for up to ten
        // seconds for a showing LanguageDialog, then queues the clicks on the event thread.
        Thread clicker = new Thread(() -> {
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof LanguageDialog && window.isShowing()) {
                        SwingUtilities.invokeLater(() -> {
                            try {
                                if (language != null) {
                                    // The radio button is matched by its visible text, so the name
                                    // passed in must match the label of the English-language
                                    // dialog.
                                    find((Container) window, b -> b instanceof JRadioButton && language.equals(b.getText())).doClick();
                                }
                                find((Container) window, button).doClick();
                            } finally {
                                // a missing button fails the test instead of leaving it waiting
                                window.dispose();
                            }
                        });
                        // Stops after queueing once, so the clicks are never queued twice for the
                        // same window.
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        clicker.start();
        // Returns only after the clicker's dispose has closed the dialog, giving the chosen locale
        // or null.
        return new LanguageDialog((JFrame) null, Locale.ENGLISH).showDialog();
    }

    @Test
    void dialogOkReturnsTheChosenLocaleWhichIsSaved() throws IOException {
        writeIni("[Communication]", "Peer=127.0.0.1:4000");
        try (FileServer server = serveLocalesJar()) {
            LocaleManager.updateLocales();
        }
        Locale chosen = showDialog("German", b -> b.getAction() instanceof OkAction);
        // Choosing German and pressing OK returns de and records a verified translation, but
        // saving the locale is left to a separate call.
        assertEquals(new Locale("de"), chosen);
        assertEquals("de/V;", values.getValue("ConfirmedTranslations"));
        LocaleManager.saveLocale(chosen);
        assertEquals("de", LocaleManager.loadSavedLocale());
    }

    @Test
    void dialogCancelReturnsNullAndRecordsNothing() throws IOException {
        writeIni("[Communication]", "Peer=127.0.0.1:4000");
        try (FileServer server = serveLocalesJar()) {
            LocaleManager.updateLocales();
        }
        // Cancel returns null, records no confirmation and leaves the saved locale empty.
        assertEquals(null, showDialog("French", b -> b.getAction() instanceof CancelAction));
        assertEquals(null, values.getValue("ConfirmedTranslations"));
        assertEquals("", LocaleManager.loadSavedLocale());
    }
}
