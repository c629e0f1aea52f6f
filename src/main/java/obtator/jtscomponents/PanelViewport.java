/*
 * Sets the view and opacity once at construction; later changes go through the usual JViewport
 * setters.
 */
package obtator.jtscomponents;

import java.awt.Component;

import javax.swing.JViewport;

/**
 * A viewport showing one panel; a transparent one lets its container's background through.
 */
public class PanelViewport extends JViewport {

  public PanelViewport(Component view, boolean opaque) {
    setView(view);
    setOpaque(opaque);
  }
}
