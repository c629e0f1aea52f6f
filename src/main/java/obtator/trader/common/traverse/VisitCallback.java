/*
 * Implementations see a parent before its children, since traverse calls back before it descends.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Container;

/**
 * Called for each component a ComponentVisitor reaches, with the container it was reached from
 * (null for the first).
 */
public interface VisitCallback {
	void onVisit(Component component, Container parent);
}
