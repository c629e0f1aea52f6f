/*
 * An action listener that ignores every event; it holds the owning panel but never uses it.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener
  implements ActionListener
{
  final HtmlPanel owner;

  NoOpActionListener(HtmlPanel paramHtmlPanel)
  {
    this.owner = paramHtmlPanel;
  }

  @Override
  public void actionPerformed(ActionEvent paramActionEvent) {
  }
}
