/*
 * Opens a given dialog as the specified BaseUICommon window type; placement and display are up to
 * the implementation.
 */
package obtator.jclient;

import java.awt.Dialog;

import obtator.trader.common.BaseUICommon;

public abstract interface WindowOpener
{
  public abstract void openWindow(Dialog paramDialog, BaseUICommon.WindowType paramWindowType);
}
