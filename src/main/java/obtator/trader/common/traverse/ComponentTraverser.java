/*
 * Walks a component tree in pre-order by recursion, handing the root and every descendant to the
 * source's accept.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Container;

/**
 * Depth first: each component before its children, children in their order.
 */
public class ComponentTraverser extends Traverser {

	public ComponentTraverser(TraverseSource source, Container root) {
		super(source, root);
	}

	@Override
	public void start() {
		walk(root);
	}

	private void walk(Component component) {
		// The parent reaches the source before its children; the recursion is as deep as the tree.
		source.accept(component);
		if (component instanceof Container) {
			// getComponents returns a copy, so children added or removed by accept do not disturb
			// this loop.
			for (Component child : ((Container) component).getComponents()) {
				walk(child);
			}
		}
	}
}
