/*
 * Maps one of five shared TraverserType constants to a Traverser built from the same source and
 * root container, through a chain of identity checks in createForType. All five constants are
 * built from null, so only reference identity tells them apart. createDefault and createFallback
 * are shortcuts for two of them. The class holds no state and cannot be instantiated.
 */
package obtator.trader.common.traverse;

import java.awt.Container;

public class TraverseComponentFactory {
	public static final TraverserType fallbackType = new TraverserType(null);
	public static final TraverserType defaultType = new TraverserType(null);
	public static final TraverserType secondaryType = new TraverserType(null);
	public static final TraverserType thirdType = new TraverserType(null);
	public static final TraverserType fourthType = new TraverserType(null);

	public static Traverser createForType(TraverserType type, TraverseSource connection, Container rootComponent) {
		Traverser traverser;
        // Compared with ==, so a TraverserType made elsewhere, even one built from null, matches
        // none of the branches.
        if (type == defaultType) {
            traverser = PrimaryTraversers.a(connection, rootComponent);
        } else if (type == fallbackType) {
            traverser = PrimaryTraversers.b(connection, rootComponent);
        } else if (type == secondaryType) {
            traverser = SecondaryTraversers.a(connection, rootComponent);
        } else if (type == thirdType) {
            traverser = TertiaryTraversers.b(connection, rootComponent);
        } else if (type == fourthType) {
            traverser = new ComponentTraverser(connection, rootComponent);
        } else {
            // A null type also ends here, giving the message "can't recognize type [null]".
            throw new IllegalArgumentException("can't recognize type [" + type + "]");
        }
       
        return traverser;
	}

	public static Traverser createDefault(TraverseSource connection, Container rootComponent) {
		return createForType(defaultType, connection, rootComponent);
	}

	public static Traverser createFallback(TraverseSource connection, Container rootComponent) {
		return createForType(fallbackType, connection, rootComponent);
	}

    private TraverseComponentFactory() {
    }
}
