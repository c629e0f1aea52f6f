/*
 * Hands out a farm control whose queries all answer false and whose suspend and disconnect calls
 * do nothing, so a caller can use it like any other farm control.
 */
package obtator.jconnection;

/**
 * Makes the farm control of a login.
 */
public final class FarmControlFactory {

    private FarmControlFactory() {
    }

    /** The launcher connects to no farms: its farm control has none to suspend or drop. */
    public static FarmControl create() {
        // Each call makes a new anonymous instance; it holds no state, so the instances are
        // interchangeable.
        return new FarmControl() {
            @Override
            public boolean isActive() {
                return false;
            }

            @Override
            public boolean isAutoConnect() {
                return false;
            }

            @Override
            public boolean isReadOnly() {
                return false;
            }

            @Override
            public void suspend() {
            }

            @Override
            public void disconnectAll() {
            }
        };
    }
}
