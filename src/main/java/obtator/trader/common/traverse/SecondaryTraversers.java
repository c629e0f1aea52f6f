/*
 * One package-private factory method that builds a ComponentTraverser, the same pre-order walk as
 * the other traverser holders.
 */
package obtator.trader.common.traverse;

import java.awt.Container;

/**
 * Secondary traversers of TraverseComponentFactory; each walks the whole tree depth first.
 */
final class SecondaryTraversers {

	static Traverser a(TraverseSource source, Container root) {
		return new ComponentTraverser(source, root);
	}

	private SecondaryTraversers() {
	}
}
