/*
 * Checks that refreshing a panel's UI reinstalls the look-and-feel delegate on ordinary children
 * but leaves alone a child marked with the JTS_COMPONENT_UI_PROTECTED client property.
 */
package obtator.jtscomponents.plaf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;

import org.junit.jupiter.api.Test;

class ComponentUIUpdaterTest {

  @Test
  void refreshesChildrenButKeepsProtectedUis() {
    JPanel panel = new JPanel();
    JButton plain = new JButton("a");
    JButton protectedButton = new JButton("b");
    protectedButton.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
    panel.add(plain);
    panel.add(protectedButton);
    ButtonUI own = new BasicButtonUI();
    protectedButton.setUI(own);
    plain.setUI(new BasicButtonUI());

    ComponentUIUpdater.refreshUI(panel);

    // assertSame compares identity, so the protected button must keep the exact instance it was
    // given, not merely one of the same class.
    assertSame(own, protectedButton.getUI());
    // The plain button must end up with the delegate class that UIManager currently maps to
    // buttons.
    assertEquals(UIManager.getUI(plain).getClass(), plain.getUI().getClass());
  }
}
