/*
 * An action bound to one keyboard key that presses a different target key when performed, passing
 * along whether shift is currently on in the panel.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;

import obtator.trader.action.BaseAction;

class DelegatingAction
  extends BaseAction
{
  final KeyboardPanel panel;
  final KeyboardKey target;

  /**
   * The first key is handed to BaseAction; only the second key is pressed in perform.
   */
  DelegatingAction(KeyboardPanel paramKeyboardPanel, KeyboardKey paramKeyboardKey1, KeyboardKey paramKeyboardKey2)
  {
    super(paramKeyboardKey1);
    this.panel = paramKeyboardPanel;
    this.target = paramKeyboardKey2;
  }

  @Override
  public void perform(ActionEvent paramActionEvent) {
    this.target.press(KeyboardPanel.isShiftOn(this.panel));
  }
}
