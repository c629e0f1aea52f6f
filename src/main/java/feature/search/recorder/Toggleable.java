package feature.search.recorder;

/**
 * Something that can be enabled or disabled.
 */
public interface Toggleable {

    /**
     * Implementers that can never be disabled need not override this.
     */
    default boolean isEnabled() {
    	// enabled by default
        return true;
    }
    
}
