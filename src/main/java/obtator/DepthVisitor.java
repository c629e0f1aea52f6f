/*
 * A component visitor that passes each visited component to the inherited traverse with a depth
 * fixed at construction. While the UiScale guard is unset, it skips components that ComponentUtils
 * reports as font-protected.
 */
package obtator;

import java.awt.Component;

import obtator.trader.common.ComponentUtils;
import obtator.trader.common.traverse.ComponentVisitor;
import obtator.trader.common.traverse.VisitCallback;

/**
 * A visitor that traverses each component with a fixed depth
 */
/* package */ final class DepthVisitor
   extends ComponentVisitor {

   /**
    * Passed unchanged to every traverse call this visitor makes.
    */
   final int depth;

   DepthVisitor(
      final VisitCallback callback,
      final int depth) {

      super(callback);

      this.depth = depth;
   }

   @Override
   public void visit(
      Component component) {
	   
	  if (UiScale.getGuard() == null) {
	      if (ComponentUtils.isFontProtected(component)) return;
	   }

	  traverse(component, depth, null);
   }
}
