/*
 * Disposes the given dialog whenever an action event reaches this listener, for example from a
 * button it is attached to.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jtscomponents.BaseDialog;

class DisposeActionListener
  implements ActionListener
{
  final BaseDialog dialog;

  DisposeActionListener(BaseDialog paramBaseDialog)
  {
    this.dialog = paramBaseDialog;
  }

  @Override
  public void actionPerformed(ActionEvent paramActionEvent) {
    this.dialog.dispose();
  }
}
