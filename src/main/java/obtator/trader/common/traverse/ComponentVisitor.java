/*
 * Base for visitors that decide in visit where to start and how deep to go, then call traverse,
 * which passes each component reached and the container it came from to the callback.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Container;

/**
 * Visits components and hands them, and their children down to a depth, to the callback.
 */
public abstract class ComponentVisitor {
	private final VisitCallback callback;

	protected ComponentVisitor(VisitCallback callback) {
		this.callback = callback;
	}

	public abstract void visit(Component component);

	/**
	 * Hands the component to the callback, then its children while depth is above 0; depth 0
	 * reaches the component alone, depth 1 also its children.
	 */
	protected void traverse(Component component, int depth, Container parent) {
		callback.onVisit(component, parent);
		// Depth 1 on a panel with two buttons calls back for the panel with the given parent, then
		// for each button with the panel; a negative depth acts like 0.
		if (depth > 0 && component instanceof Container) {
			final Container container = (Container) component;
			for (Component child : container.getComponents()) {
				traverse(child, depth - 1, container);
			}
		}
	}
}
