/*
 * Package-private factory methods that each build a ComponentTraverser over the given source and
 * root; a and b produce the same pre-order walk, so choosing between them does not change the
 * order.
 */
package obtator.trader.common.traverse;

import java.awt.Container;

/**
 * Primary traversers of TraverseComponentFactory; each walks the whole tree depth first.
 */
final class PrimaryTraversers {

	static Traverser a(TraverseSource source, Container root) {
		return new ComponentTraverser(source, root);
	}

	static Traverser b(TraverseSource source, Container root) {
		return new ComponentTraverser(source, root);
	}

	private PrimaryTraversers() {
	}
}
