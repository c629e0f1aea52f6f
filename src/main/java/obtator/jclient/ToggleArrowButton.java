/*
 * A toggle that draws only its icon: expand while closed, collapse while open. The caller supplies
 * its action. updateText sets the tooltip to the localized More options text.
 */
package obtator.jclient;

import javax.swing.Action;
import javax.swing.JToggleButton;

import obtator.ji18n.Messages;
import trader.common.IconProvider;
import trader.common.ResourceIconProvider;

/**
 * The arrow button that opens and closes the extra options.
 */
class ToggleArrowButton extends JToggleButton {

   private static final IconProvider EXPAND = new ResourceIconProvider("expand");
   private static final IconProvider COLLAPSE = new ResourceIconProvider("collapse");

   ToggleArrowButton(Action action) {
      super(action);
      // The selected icon shows while the toggle is on, so the arrow follows the open state with
      // no further code.
      setIcon(EXPAND.getIcon());
      setSelectedIcon(COLLAPSE.getIcon());
      // With no border, fill or focus ring, only the icon is drawn.
      setBorderPainted(false);
      setContentAreaFilled(false);
      setFocusPainted(false);
   }

   void updateText() {
      setToolTipText(Messages.get("More_options"));
   }
}
