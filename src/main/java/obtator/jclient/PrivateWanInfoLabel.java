/*
 * A label for the server check's result whose tooltip stays current while the mouse rests on it. A
 * TooltipMouseHandler watches the mouse and is told of each new tooltip text. The label never
 * grows beyond its preferred size.
 */
package obtator.jclient;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Tells how the check of the private WAN server went; hidden until a check starts.
 */
class PrivateWanInfoLabel extends JLabel {
   final LoginFrameBase owner;
   private final TooltipMouseHandler tooltipHandler = new TooltipMouseHandler();

   PrivateWanInfoLabel(LoginFrameBase owner) {
      this.owner = owner;
      setVisible(false);
      addMouseListener(this.tooltipHandler);
      addMouseMotionListener(this.tooltipHandler);
   }

   /** The check's message changes while the user may read its tooltip: it shows the new one. */
   @Override
   public void setToolTipText(String text) {
      super.setToolTipText(text);
      this.tooltipHandler.tooltipChanged();
   }

   /** The height is bound to the server list's; the width is the message's, whatever it was when bound. */
   @Override
   public Dimension getPreferredSize() {
      // The width comes straight from the UI delegate, so a preferred size set on the label
      // affects only the height taken from super.
      return new Dimension(getUI().getPreferredSize(this).width, super.getPreferredSize().height);
   }

   @Override
   public Dimension getMaximumSize() {
      // Equal to the preferred size, so a layout that honours maximum sizes cannot stretch it.
      return getPreferredSize();
   }
}
