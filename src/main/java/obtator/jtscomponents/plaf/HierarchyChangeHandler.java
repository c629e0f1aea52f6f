/*
 * Passes hierarchy changes to SmartLineBorder.revalidateBorder so visibility tracking and border
 * caches stay current.
 */
package obtator.jtscomponents.plaf;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import obtator.jutils.Flags;

final class HierarchyChangeHandler implements HierarchyListener {
	@Override
	public void hierarchyChanged(final HierarchyEvent e) {
		final Flags[] guard = Guard.snapshot();
		// Changes without the SHOWING_CHANGED bit are ignored unless Guard.snapshot() returned
		// non-null.
		if (guard != null || (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
			SmartLineBorder.revalidateBorder(e.getComponent());
		}
	}
}
