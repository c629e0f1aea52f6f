/*
 * Wraps a description string. EMPTY holds the empty string, for which isAvailable is false, and
 * toString returns the description unchanged.
 */
package obtator.jauthentication;

/**
 * A description of the user's machine that the connect request may carry.
 */
public class HardwareInfo {

    public static final HardwareInfo EMPTY = new HardwareInfo("");

    private final String description;

    public HardwareInfo(String description) {
        this.description = description;
    }

    public boolean isAvailable() {
        return !description.isEmpty();
    }

    @Override
    public String toString() {
        return description;
    }
}
