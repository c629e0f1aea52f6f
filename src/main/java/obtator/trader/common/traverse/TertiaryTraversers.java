/*
 * One package-private factory method that builds a ComponentTraverser, the same pre-order walk as
 * the other traverser holders.
 */
package obtator.trader.common.traverse;

import java.awt.Container;

/**
 * Tertiary traversers of TraverseComponentFactory; each walks the whole tree depth first.
 */
final class TertiaryTraversers {

	static Traverser b(TraverseSource source, Container root) {
		return new ComponentTraverser(source, root);
	}

	private TertiaryTraversers() {
	}
}
