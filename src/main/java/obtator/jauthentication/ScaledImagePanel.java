/*
 * Draws one image centred in the panel and reports that image's size as both its preferred and
 * minimum size. `setImage`, painting and both size getters share the panel's lock, so a paint
 * never pairs one image with another image's size.
 */
package obtator.jauthentication;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import obtator.trader.common.ComponentUtils;

class ScaledImagePanel extends JPanel
{
    private BufferedImage image;
    private Dimension size;
    final CardAuthenticationDialog owner;

    ScaledImagePanel( CardAuthenticationDialog owner, BufferedImage image)
    {
      this.owner = owner;
      setImage(image);
    }

    synchronized void setImage(BufferedImage image)
    {
      String[] flags = DebugFlags.getFlags();
      if( flags == null )
      {
        // With null flags, a null image becomes a blank 240 by 32 RGB image. Otherwise the image
        // is rescaled to the owner's scaled height whenever the owner's scale is not 1.
        if (image == null)
        {
          // Blank placeholder when no image is given
          image = new BufferedImage(240, 32, BufferedImage.TYPE_INT_RGB);
        }
        else if (owner.scale != 1.f)
        {
          image = ComponentUtils.scaleImage(image, owner.scaled(image.getHeight()));
        }
      }
      this.image = image;
      size = new Dimension(this.image.getWidth(), this.image.getHeight());
    }

    @Override
    protected void paintComponent(Graphics graphics)
    {
      super.paintComponent(graphics);

      synchronized (this)
      {
        // Halving the spare space centres the image. For example, a 300-pixel-wide panel with a
        // 240-pixel image gives an x offset of 30, and a panel narrower than the image gives a
        // negative offset that crops both sides.
        int xOffset = (this.getWidth() - this.size.width) / 2;
        int yOffset = (this.getHeight() - this.size.height) / 2;

        graphics.drawImage(image, xOffset, yOffset, this);
      }
    }

    @Override
    public synchronized Dimension getPreferredSize()
    {
      return size;
    }

    @Override
    public synchronized Dimension getMinimumSize()
    {
      return size;
    }

}
