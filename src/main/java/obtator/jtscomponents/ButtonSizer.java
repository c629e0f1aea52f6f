/*
 * Collects buttons in insertion order, which get(index) follows. equalize gives every button
 * collected so far one preferred width; buttons added later need another call.
 */
package obtator.jtscomponents;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import obtator.trader.common.ComponentUtils;

/**
 * Gives a group of buttons the width of the widest.
 */
public class ButtonSizer {

  private final List<JButton> buttons = new ArrayList<>();

  public void add(JButton button) {
    buttons.add(button);
  }

  public JButton get(int index) {
    return buttons.get(index);
  }

  public void equalize() {
    ComponentUtils.equalizePreferredWidths(0, buttons.toArray(new JButton[0]));
  }
}
