/*
 * Builds a small panel tree and checks that the fallback traverser visits it depth-first, and that
 * createForType rejects a TraverserType built with null.
 */
package obtator.trader.common.traverse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TraverseComponentFactoryTest {

  @Test
  void traverserWalksTheTreeDepthFirst() {
    JPanel root = new JPanel();
    JPanel inner = new JPanel();
    JLabel label = new JLabel();
    JButton button = new JButton();
    inner.add(label);
    root.add(inner);
    root.add(button);

    List<Component> visited = new ArrayList<>();
    TraverseComponentFactory.createFallback(visited::add, root).start();

    // Each parent comes before its children and children come in add order; only the first four
    // visits are compared.
    assertEquals(Arrays.asList(root, inner, label, button), visited.subList(0, 4));
    assertThrows(IllegalArgumentException.class,
        () -> TraverseComponentFactory.createForType(new TraverserType(null), visited::add, root));
  }
}
