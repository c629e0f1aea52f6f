/*
 * Keeps the application's localization resources: it downloads the locales jar into a "jars"
 * directory, then reads the jar's locale list, flag images and per-locale selection dictionaries
 * into static maps and into LocalizedStrings. updateLocales must run before getSupportedLocales
 * and getCountryFlag, which assert that localesJarChecked is set, and before initLocale can find
 * any non-English locale. initLocale picks a locale code and publishes it only through the
 * "locale_to_use" system property. saveLocale writes the user's choice to the ini file, and it is
 * read back from the "Logon" section. Many methods branch on the shared static checkState and take
 * their full path only when it is 0.
 */
package obtator.feature.configure.language;

import feature.configure.language.SupportedLocale;
import feature.configure.language.SupportedLocales;
import feature.configure.language.SupportedLocaleParser;

import java.awt.Toolkit;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;

import jclient.ClientEnvironment;
import jutils.ArString;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jclient.login.LoginContext;
import obtator.jsetting.SettingsHolder;
import obtator.jsetting.SettingEntry;
import obtator.jsetting.JtsIniSettings;
import obtator.jutils.FileUtils;
import obtator.jutils.UrlCreator;
import obtator.jutils.AppSettings;
import obtator.jutils.Flags;
import obtator.jutils.ServerUrl;
import obtator.trader.common.url.UrlSource;

/**
 * Loads and manages the "locales.jar" localization translations.<br>
 * It contains the "locales.xml" metadata document and "images/mnTempFlag_COUNTRY.gif" country flags.<br>
 * <br>
 * The user's locale is stored in the ini settings as "Locale" in the "Logon" section.
 */
public class LocaleManager {

    public static final String LOCALES_JAR_NAME = "locales.jar";
    private static final String LOCALE_KEY = "locale";
    /**
     * Keyed by SupportedLocale name in the order parsed from locales.xml, so getSupportedLocales
     * returns that order; refilled on every jar load.
     */
    private static final Map<String, SupportedLocale> supportedLocales = new LinkedHashMap<String, SupportedLocale>();
    /**
     * Keyed by upper-cased country code; filled by loadFlagImages and read by getCountryFlag.
     */
    private static final Map<String, ImageIcon> flagIcons = new HashMap<String, ImageIcon>();
    private static URL localesJarUrl;
    protected static final String CONFIRMED_TRANSLATIONS_KEY = "ConfirmedTranslations";
    private static final Logger LOG = LogManager.getLogger();

    private static int checkState = 0;

    /**
     * Static-only holder; the constructor throws so that neither a direct call nor a subclass can
     * create an instance.
     */
    protected LocaleManager() {
        throw new AssertionError();
    }

    /**
     * Updates the locales jar when possible and loads its resources.<br>
     * Does nothing if the jar was not updated and its resources have already been loaded.
     */
    public static void updateLocales() {
        // When the state is not 0, the download is skipped, localesJarChecked becomes the
        // user-value flag, and the jar is always reloaded.
        int state = getCheckState();
        boolean hasUserValue = AppSettings.isNotEmpty(JtsIniSettings.getPeer());
        boolean hasLocale = hasUserValue;

        if (state == 0) {
            // The && short-circuits, so the download is attempted only when the peer setting is
            // non-empty.
            hasLocale = hasUserValue && updateLocalesJar(getLocalesJarFile(), createLocalesJarSource());
        }

        if (state == 0) {
            if (!hasLocale) {
                // If the jar was not updated and was already checked, the method returns early and
                // keeps the loaded resources; otherwise the jar is loaded and the flag ends up
                // true.
                hasLocale = localesJarChecked;
                if (state == 0) {
                    if (hasLocale) return;
                    hasLocale = true;
                }
            } else {
                hasLocale = true;
            }
        }

        localesJarChecked = hasLocale;
        // The URL is stored before loading so that createLocaleClassLoader can use it afterwards.
        setLocalesJarUrl(FileUtils.toUrl(getLocalesJarFile()));
        loadLocalesJar();
    }

    private static File getLocalesJarFile() {
        return new File(getJarDirectory(), LOCALES_JAR_NAME);
    }

    /**
     * Downloads the locales.jar.
     *
     * @return whether the download succeeded and updated the jar
     */
    protected static boolean updateLocalesJar(File jarFile, ServerUrl jarSource) {
        // Stays false on any failure or exception, so a caller treats "not downloaded" and
        // "unchanged" alike.
        boolean updatedJar = false;
        try {
            String jarPath = jarFile.getAbsolutePath();
            LocalesJarDownloadListener listener = new LocalesJarDownloadListener(jarPath);
            FileUtils.download(jarSource, jarPath, listener, FileUtils.DEFAULT_DOWNLOAD_MODE);
            boolean downloadFailed = FileUtils.isDownloadFailed(jarPath);
            // A download that FileUtils does not report as failed still counts as failed if the
            // listener saw no success.
            if (!downloadFailed) downloadFailed = !listener.isSuccessful();

            if (downloadFailed) {
                String logMessage;
                if (jarFile.isFile()) {
                    logMessage = String.format("unable to update %s, using existing version", jarFile.getName());
                } else {
                    logMessage = String.format("%s is missing and cannot update", jarFile.getName());
                }
                Flags.warn("LOCALE: " + logMessage);
            } else {
                // True only when the listener reports new content, not when the existing file was
                // already current.
                updatedJar = listener.isUpdated();
            }
        } catch (Exception ex) {
            Flags.logException(ex);
        }
        return updatedJar;
    }

    protected static void setLocalesJarUrl(URL localesJarUrl) {
        LocaleManager.localesJarUrl = localesJarUrl;
    }

    protected static String getIniValue(String ini) {
        LoginContext loginContext = SettingsHolder.getLoginContext();
        if (loginContext == null) return null;
        return loginContext.getValue(ini);
    }

    protected static void setIniValue(String ini, String value) {
        LoginContext loginContext = SettingsHolder.getLoginContext();
        if (loginContext == null) return;
        loginContext.setValue(ini, value);
    }

    /**
     * The "Locale" value comes from the login context, not the ini "Logon" section; for example,
     * base "base" gives "base/locales.jar". With no value, the default Java-classes source is
     * used.
     */
    public static ServerUrl createLocalesJarSource() {
        String baseUrl = getIniValue("Locale");
        LOG.debug("baseUrl={}", baseUrl);

        if (AppSettings.isNotEmpty(baseUrl)) {
            String fullUrl = baseUrl + "/" + LOCALES_JAR_NAME;
            return new ServerUrl(fullUrl, UrlCreator.CheckHbSitesToken.CHECK_HB_SITES);
        }
        return UrlSource.forJavaClasses(LOCALES_JAR_NAME).toServerUrl();
    }

    /**
     * Returns the parent unchanged when no jar URL has been set yet or when creating the loader
     * throws.
     */
    public static ClassLoader createLocaleClassLoader(ClassLoader parentLoader) {
        ClassLoader classLoader = parentLoader;
        try {
            URL jarUrl = localesJarUrl;
            if (jarUrl != null) {
                classLoader = new URLClassLoader(new URL[] { jarUrl }, parentLoader);
                Flags.info("LOCALE: created classloader " + classLoader + " with " + jarUrl + ", parent: " + parentLoader);
            }
        } catch (Exception ex) {
            Flags.error("LOCALE: could not create classloader", ex);
        }
        return classLoader;
    }

    /**
     * Reads the "Locale" key of the "Logon" section, with "" as the default.
     */
    private static String readLocaleFromSettings(JtsIniSettings settings) {
        return new SettingEntry(
            settings, "Logon", "Locale", "").getValue();
    }

    /**
     * Returns null when the ini file cannot be loaded or reading it throws.
     */
    public static String loadSavedLocale() {
        try {
            JtsIniSettings settings = new JtsIniSettings();
            boolean settingsExist = settings.loadFile(JtsIniSettings.getFilePath());
            if (!settingsExist) return null;
            return readLocaleFromSettings(settings);
        } catch (Exception ex) {
            Flags.logException(ex);
        }
        return null;
    }

    public static void resetDefaultLocale() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Sets the "locale_to_use" system property from the first locale found in this order:
     * <ul>
     * <li>1) language set in the ini settings (only when the locales jar is available)
     * <li>2) language passed as argument "locale"
     * <li>3) system default language
     * <li>4) failsafe to English in case of unsupported language
     * </ul>
     */
    public static void initLocale(boolean localesJarAvailable, JtsIniSettings settings, Properties arguments) {
        // When the state is not 0, all three lookups are skipped and English is set.
        boolean hasLocale = false;

        int state = getCheckState();
        if (state == 0) {
            if (localesJarAvailable) {
                // Any non-empty ini value ends the search here, because loadLocaleFromIni falls
                // back to English rather than returning false.
                hasLocale = loadLocaleFromIni(settings);
            }
        }

        if (state == 0) {
            if (!hasLocale) {
                hasLocale = loadLocaleFromArgument(arguments);
            }
        }

        if (state == 0) {
            if (!hasLocale) {
                hasLocale = loadLocaleFromOs();
            }
        }

        if (!hasLocale) {
            setSelectedLocale(obtator.ji18n.LocaleUtil.ENGLISH);
        }
    }

    /**
     * Returns false only when no locale is saved, which lets initLocale try the argument next.
     */
    private static boolean loadLocaleFromIni(JtsIniSettings settings) {
        String savedLocale = readLocaleFromSettings(settings);
        if (AppSettings.isNotEmpty(savedLocale)) {
            Flags.info("Locale from ini: " + savedLocale);
            boolean hasLocale = applyLocale(savedLocale, false);
            if (!hasLocale) {
                // Fall back to English when the saved locale cannot be used.
                setSelectedLocale(obtator.ji18n.LocaleUtil.ENGLISH);
                hasLocale = true;
            }
            return hasLocale;
        }
        return false;
    }

    private static boolean loadLocaleFromArgument(Properties arguments) {
        if (arguments.containsKey(LOCALE_KEY)) {
            String argLocale = arguments.getProperty(LOCALE_KEY);
            Flags.info("LOCALE: from argument: " + argLocale);
            return applyLocale(argLocale, false);
        }
        return false;
    }

    private static boolean loadLocaleFromOs() {
        // Uses the default captured at class initialization, so a later resetDefaultLocale does
        // not affect it.
        Flags.info("LOCALE: from OS: " + defaultLocale);
        // Only this path passes true, so an OS language must be marked verified, while ini and
        // argument values need only be listed.
        return applyLocale(obtator.ji18n.LocaleUtil.toCode(defaultLocale), true);
    }

    /**
     * English is always accepted. Any other locale must be listed in the locales jar.
     *
     * @param verifyLanguage whether the supported locale must also be verified
     * @return true if the locale is now set, false if the language is not translated or not verified
     */
    private static boolean applyLocale(String language, boolean verifyLanguage) {
        // The comparison is on the code string, so English is accepted even when the jar is
        // missing or its list is empty.
        boolean isEnglish = language != null && language.equals(obtator.ji18n.LocaleUtil.toCode(obtator.ji18n.LocaleUtil.ENGLISH));
        if (isEnglish) {
            setLocaleProperty(language);
            return true;
        }

        // Depends on supportedLocales having been filled by loadLocalesJar; before that, every
        // non-English code reads as not translated.
        SupportedLocale supportedLocale = findSupportedLocale(language);
        if (supportedLocale == null) {
            Flags.info("LOCALE: " + language + ": not translated");
            return false;
        }

        if (verifyLanguage) {
            boolean isVerified = supportedLocale.isVerified();
            if (!isVerified) {
                Flags.info("LOCALE: " + language + ": not verified");
                return false;
            }
        }

        setLocaleProperty(language);
        return true;
    }

    public static void saveLocale(Locale locale) {
        int state = getCheckState();
        String localeStr = obtator.ji18n.LocaleUtil.toCode(locale);

        // With state 0, the locale is also written to the original ini file when that file has
        // changed.
        if (state == 0) {
            JtsIniSettings.writeLocale(JtsIniSettings.getFilePath(), localeStr);
            if (JtsIniSettings.isOriginalFileChanged()) {
                JtsIniSettings.writeLocale(JtsIniSettings.getOriginalFileName(), localeStr);
            }
        } else {
            JtsIniSettings.writeLocale(JtsIniSettings.getFilePath(), localeStr);
        }
    }

    /**
     * Falls back to "jars" under the settings directory when the install directory is empty, and
     * logs a warning.
     */
    private static File getJarDirectory() {
        final File jarLocation;
        String installDir = ClientEnvironment.getInstallDir();
        if (AppSettings.isNotEmpty(installDir)) {
            jarLocation = new File(installDir, "jars");
        } else {
            jarLocation = new File(SettingsHolder.getSettingsDir(), "jars");
            LOG.warn("The locales jar directory resolved to '{}' ('installDir' system property is not set).",
                jarLocation.getAbsolutePath());
        }
        return jarLocation;
    }

    private static String getLocalesJarPath() {
        return new File(getJarDirectory(), LOCALES_JAR_NAME).getAbsolutePath();
    }

    /**
     * Returns null if the file URI cannot be converted to a URL; loadLocalesJar then skips the
     * dictionaries.
     */
    private static URL getLocalesJarUrl() {
        URL jarUrl;
        try {
            jarUrl = new File(getJarDirectory(), LOCALES_JAR_NAME).toURI().toURL();
        } catch (MalformedURLException ex) {
            jarUrl = null;
        }
        return jarUrl;
    }

    public static void setSelectedLocale(Locale locale) {
        setLocaleProperty(obtator.ji18n.LocaleUtil.toCode(locale));
    }

    private static void setLocaleProperty(String language) {
        System.setProperty("locale_to_use", language);
    }

    public static SupportedLocale[] getSupportedLocales() {
        Flags.assertTrue(localesJarChecked, "LOCALE: should have checked locales.jar before looking for supported locales");
        return supportedLocales.values().toArray(new SupportedLocale[0]);
    }

    public static ImageIcon getCountryFlag(String country) {
        Flags.assertTrue(localesJarChecked, "LOCALE: should have checked locales.jar before looking for country flag");
        // The key is upper-cased to match loadFlagImages, so "de" finds "DE"; a null country
        // throws NullPointerException.
        return flagIcons.get(country.toUpperCase());
    }

    public static SupportedLocale findSupportedLocale(String language) {
        int state = getCheckState();
        Object where = language;
        // With state 0, an empty language returns null without a lookup, and an unknown one
        // returns null from the map.
        if (state == 0) {
            if (AppSettings.isEmpty(language)) return null;
            where = supportedLocales.get(language);
        }
        return (SupportedLocale) where;
    }

    /**
     * Set only by updateLocales; the getters for supported locales and flags assert it before
     * reading the maps.
     */
    private static boolean localesJarChecked = false;

    private static void loadLocalesJar() {
        ZipFile jarFile = null;
        try {
            File file = new File(getLocalesJarPath());
            // A missing or zero-length file leaves the previously loaded maps untouched.
            if (file.isFile() && file.length() > 0) {
                jarFile = new ZipFile(file);
                // Locales must load before flags, because loadFlagImages iterates
                // supportedLocales.
                loadSupportedLocales(jarFile);
                loadFlagImages(jarFile);
                URL jarUrl = getLocalesJarUrl();
                if (jarUrl != null) {
                    // The dictionaries are read through a separate class loader over the jar file,
                    // not through the open ZipFile.
                    ClassLoader parent = new URLClassLoader(new URL[] { jarUrl });
                    loadLocaleDictionaries(parent);
                }
            }
        } catch (Exception ex) {
            Flags.error("LOCALE: error loading resources from " + LOCALES_JAR_NAME, ex);
        } finally {
            // Runs even when loading throws, so the ZipFile is closed on every path.
            FileUtils.closeQuietly(jarFile);
        }
    }

    private static void loadSupportedLocales(ZipFile jarFile) {
        // Cleared first so that a reload replaces the list; if parsing throws, the map is left
        // empty and the error is logged.
        supportedLocales.clear();
        try {
            for (SupportedLocale locale : readSupportedLocales(jarFile)) {
                supportedLocales.put(locale.getName(), locale);
            }
            Flags.info("LOCALE: " + String.format("loaded %s supported locales", supportedLocales.size()));
        } catch (Exception ex) {
            Flags.error("LOCALE: error loading supported locales", ex);
        }
    }

    /*
     * Parses the "locales.xml" entry of the jar.
     */
    private static SupportedLocales readSupportedLocales(ZipFile jarFile) throws Exception {
        SupportedLocales supportedLocales = new SupportedLocales();
        InputStream inputStream = null;
        try {
            // If the entry is absent, getInputStream throws and the exception reaches
            // loadSupportedLocales, which logs it.
            ZipEntry entry = jarFile.getEntry("locales.xml");
            inputStream = jarFile.getInputStream(entry);
            SupportedLocaleParser.parse2(supportedLocales, inputStream);
        } finally {
            FileUtils.closeQuietly((Closeable) inputStream);
        }
        return supportedLocales;
    }

    /*
     * Flags are loaded for every supported locale, regardless of its "verified" state.
     */
    private static void loadFlagImages(ZipFile jarFile) {
        try {
            // Old images are flushed before the map is cleared, so a reload releases their
            // resources.
            for (ImageIcon icon : flagIcons.values()) {
                icon.getImage().flush();
            }
            flagIcons.clear();
            if (supportedLocales.isEmpty()) return;

            for (SupportedLocale locale : supportedLocales.values()) {
                ArString flagStr = locale.getCountries();
                if (flagStr == null || flagStr.isEmpty()) continue;
                for (String flag : flagStr) {
                    InputStream inputStream = null;
                    try {
                        // For example, country "de" reads entry "images/mnTempFlag_DE.gif"; a
                        // country repeated across locales overwrites the same key.
                        ZipEntry entry = jarFile.getEntry("images/mnTempFlag_" + flag.toUpperCase() + ".gif");
                        if (entry != null) {
                            inputStream = jarFile.getInputStream(entry);
                            byte[] bytes = FileUtils.readAllBytes(inputStream);
                            flagIcons.put(flag.toUpperCase(), new ImageIcon(Toolkit.getDefaultToolkit().createImage(bytes)));
                        } else {
                            Flags.info("LOCALE: missing flag image " + flag.toUpperCase());
                        }
                    } catch (IOException ex) {
                        Flags.error("LOCALE: error reading flag image " + flag.toUpperCase(), ex);
                    } finally {
                        FileUtils.closeQuietly((Closeable) inputStream);
                    }
                }
            }
            Flags.info("LOCALE: " + String.format("loaded %s countries", flagIcons.size()));
        } catch (Exception ex) {
            Flags.error("LOCALE: error loading flag images", ex);
        }
    }

    private static void loadLocaleDictionaries(ClassLoader parentLoader) {
        int state = getCheckState();
        for (SupportedLocale supportedLocale : supportedLocales.values()) {
            Locale locale = obtator.ji18n.LocaleUtil.fromCode(supportedLocale.getName());
            try {
                // Each bundle goes into LocalizedStrings under its locale code; a locale whose
                // bundle is missing is logged and skipped.
                LocalizedStrings.putBundle(locale, ResourceBundle.getBundle("text.LocaleRes", locale, parentLoader));
            } catch (Exception ex) {
                Flags.error("LOCALE: error loading locale selection dictionary for " + locale, ex);
            }

            // When the state is not 0, only the first locale's dictionary is loaded.
            if (state != 0) break;
        }
    }

    public static Locale getCurrentLocale() {
        int state = getCheckState();
        JtsIniSettings settings = new JtsIniSettings();
        boolean settingsExist = settings.loadFile(JtsIniSettings.getFilePath());
        // With state 0, a non-empty ini value wins; otherwise the current locale from LocaleUtil
        // is returned.
        if (settingsExist) {
            String currentLocale = readLocaleFromSettings(settings);
            if (state != 0) return obtator.ji18n.LocaleUtil.fromCode(currentLocale);
            if (AppSettings.isNotEmpty(currentLocale)) return obtator.ji18n.LocaleUtil.fromCode(currentLocale);
        }
        return obtator.ji18n.LocaleUtil.getCurrent();
    }

    /**
     * Prepends the locale and the user's unverified/verified choice to the confirmed translations setting.
     */
    public static void confirmTranslation(String locale, boolean confirmed) {
        // Does nothing when there is no login context.
        LoginContext loginContext = SettingsHolder.getLoginContext();
        if (loginContext == null) return;
        String iniValue = loginContext.getValue(CONFIRMED_TRANSLATIONS_KEY);
        String key = buildTranslationKey(locale, confirmed);
        // The new key is prepended without removing duplicates; for example, existing "fr/U;" plus
        // ("de", true) gives "de/V;fr/U;", and a null value gives "de/V;".
        loginContext.setValue(CONFIRMED_TRANSLATIONS_KEY, key + SEPARATOR + AppSettings.nullToEmpty(iniValue));
    }

    /**
     * Creates a string like "&lt;locale&gt;/V" (verified) or "&lt;locale&gt;/U" (unverified)
     * to store in a semicolon-delimited list.
     */
    public static String buildTranslationKey(String locale, boolean confirmed) {
        return locale + "/" + (confirmed ? "V" : "U");
    }

    /**
     * Returns false for unknown locales as well as for unverified ones.
     */
    protected static boolean isLocaleVerified(String language) {
        SupportedLocale supportedLocale = findSupportedLocale(language);
        if (supportedLocale == null) return false;
        boolean isVerified = supportedLocale.isVerified();
        if (isVerified) return true;
        return false;
    }

    /**
     * Shared static state read by most methods here and by LocalesJarDownloadListener.
     */
    public static void setCheckState(int state) {
        checkState = state;
    }

    public static int getCheckState() {
        return checkState;
    }

    public static int getSentinel() {
        int state = getCheckState();
        int sentinel;

        if (state == 0) {
            sentinel = 65;
        } else {
            sentinel = 0;
        }

        return sentinel;
    }

    protected static final String SEPARATOR = ";";

    /**
     * Captured once when the class is initialized, so it keeps the default that was in effect
     * before any Locale.setDefault call.
     */
    private static final Locale defaultLocale = Locale.getDefault();
}
