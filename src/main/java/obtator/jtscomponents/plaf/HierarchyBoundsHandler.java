/*
 * Forwards every move or resize of a component's ancestor to SmartLineBorder.revalidateBorder,
 * which updates the visible-component set and clears the shared border caches.
 */
package obtator.jtscomponents.plaf;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

final class HierarchyBoundsHandler implements HierarchyBoundsListener {
	@Override
	public void ancestorResized(final HierarchyEvent e) {
		SmartLineBorder.revalidateBorder(e.getComponent());
	}

	@Override
	public void ancestorMoved(final HierarchyEvent e) {
		SmartLineBorder.revalidateBorder(e.getComponent());
	}
}
