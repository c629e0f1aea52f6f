/*
 * The single callback a ComponentTraverser calls for the root and each of its descendants.
 */
package obtator.trader.common.traverse;

import java.awt.Component;

/**
 * What a traverser does with each component it reaches.
 */
public interface TraverseSource {
	void accept(Component component);
}
