/*
 * Reads the Implementation-Version from the manifest of the jar holding this class, and builds a
 * display text from it together with the running Java version.
 */
package obtator.jfix;

/**
 * Version texts of the running program.
 */
public class ThreadContext {

    /**
     * The implementation version of the program's jar, or "" when it runs from classes.
     */
    public static String getVersion() {
        String version = ThreadContext.class.getPackage().getImplementationVersion();
        // getImplementationVersion gives null when no manifest entry exists. Returning "" spares
        // callers null checks, and getBuildText keys on that empty value.
        return version == null ? "" : version;
    }

    /**
     * "Build <version>, Java <java version>", or "" when the version is unknown.
     */
    public static String getBuildText() {
        String version = getVersion();
        return version.isEmpty() ? "" : "Build " + version + ", Java " + System.getProperty("java.version");
    }
}
