/*
 * Base of tree walks: the source and root are fixed at construction and the order of the walk is
 * left to start in a subclass.
 */
package obtator.trader.common.traverse;

import java.awt.Container;

/**
 * Walks a component tree from its root and hands each component to the source.
 */
public abstract class Traverser {
	protected final TraverseSource source;
	protected final Container root;

	protected Traverser(TraverseSource source, Container root) {
		this.source = source;
		this.root = root;
	}

	public abstract void start();
}
