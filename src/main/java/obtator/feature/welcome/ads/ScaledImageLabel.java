/*
 * Replaces normal label painting with the stored image drawn at a quarter of its size, at the
 * origin, using bilinear interpolation.
 */
package obtator.feature.welcome.ads;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JLabel;

class ScaledImageLabel extends JLabel {

    final Image image;
    final AdImagePanel panel;

    ScaledImageLabel(AdImagePanel panel, Icon imageIcon, Image image) {
        super(imageIcon);
        this.panel = panel;
        this.image = image;
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        // For example, an 800×400 image is drawn as 200×100; super.paintComponent is not called,
        // so the icon is not painted at full size.
        AffineTransform imageTransform = AffineTransform.getScaleInstance(0.25, 0.25);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(image, imageTransform, null);
    }
}
