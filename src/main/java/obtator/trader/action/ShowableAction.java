/*
 * Adds a shown-or-hidden query to the Swing Action contract.
 */
package obtator.trader.action;

import javax.swing.Action;

/**
 * An action that also says whether the components built from it are shown.
 */
public interface ShowableAction extends Action {

  boolean isShown();
}
