/*
 * Tests DepthVisitor with a depth of 1. Starting from root it reaches root and its direct child
 * but not the label below, and a component marked by ComponentUtils.protectFont is skipped
 * altogether.
 */
package obtator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import obtator.trader.common.ComponentUtils;

class DepthVisitorTest {

  @Test
  void visitsToItsDepthAndSkipsProtectedFonts() {
    JPanel root = new JPanel();
    JPanel child = new JPanel();
    JLabel grandChild = new JLabel();
    child.add(grandChild);
    root.add(child);
    JLabel fixed = new JLabel();
    ComponentUtils.protectFont(fixed);

    List<Component> visited = new ArrayList<>();
    // With depth 1 the root counts as the first level, so only one level of children below it is
    // visited.
    DepthVisitor visitor = new DepthVisitor((component, parent) -> visited.add(component), 1);
    visitor.visit(root);
    // Visiting the protected label adds nothing, so the list ends with root and child.
    visitor.visit(fixed);

    assertEquals(Arrays.asList(root, child), visited);
  }
}
