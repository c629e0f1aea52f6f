/*
 * A ColorUIResource that keeps a role name; toString puts the name, with no separator, before the
 * class name and RGB values that Color.toString gives.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

/**
 * A look-and-feel colour that carries the name of its role in the pallet.
 */
public class NamedColor extends ColorUIResource {

  private final String name;

  public NamedColor(Color color, String name) {
    super(color);
    this.name = name;
  }

  @Override
  public String toString() {
    return name + super.toString();
  }
}
