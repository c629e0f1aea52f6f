/*
 * Both getters always return null and update ignores its argument, so no flags are ever kept.
 */
package obtator.jauthentication;

/**
 * Holder that the obfuscated code tests; null on the normal path.
 */
public class DebugFlags {

    public static String[] getFlags() {
        return null;
    }

    public static String[] current() {
        return null;
    }

    public static void update(String[] flags) {
    }
}
