/*
 * Builds the header once, in the constructor: the logo above the demo label, with a height fixed
 * from that full content. setDemoMode then only shows or hides the label. getFixedHeight gives
 * that height to the resize listener attached here.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import obtator.ji18n.Messages;
import obtator.trader.common.Images;

/**
 * The logo at the top of the login window, with the demo mark in demo mode.
 */
class LoginHeaderPanel extends JPanel {
   private final JLabel demoLabel = new JLabel(Messages.get("Demo"), SwingConstants.CENTER);
   private final int fixedHeight;

   LoginHeaderPanel(LoginFrameBase owner) {
      super(new BorderLayout());
      setOpaque(false);
      add(new JLabel(Images.APP.getIcon()), BorderLayout.CENTER);
      add(this.demoLabel, BorderLayout.SOUTH);
      // The height is taken with the demo mark, so showing it later does not move the form.
      this.fixedHeight = getPreferredSize().height;
      // Hidden until setDemoMode(true); the pinned preferred height keeps the label's space
      // reserved.
      this.demoLabel.setVisible(false);
      // The width is measured with the label already hidden, while the height is the one taken
      // with it showing.
      setPreferredSize(new Dimension(getPreferredSize().width, this.fixedHeight));
      // The header keeps its height when the window is resized.
      addComponentListener(new TradingPanelResizeListener(this));
   }

   static int getFixedHeight(LoginHeaderPanel panel) {
      return panel.fixedHeight;
   }

   void relayout() {
      revalidate();
      repaint();
   }

   void setDemoMode(boolean demoMode) {
      this.demoLabel.setVisible(demoMode);
   }
}
