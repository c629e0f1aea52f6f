/*
 * Shows a centred, opaque SIMULATED TRADING label on a themed background, or a transparent
 * placeholder of the label's height when the banner is hidden.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import obtator.trader.common.ComponentUtils;

class SimulatedBannerPanel extends JPanel {
    private final JLabel bannerLabel = new JLabel("SIMULATED TRADING");

    SimulatedBannerPanel() {
        super(new BorderLayout(0, 0));
        initBanner();
    }

    private void initBanner() {
        bannerLabel.setForeground(Color.WHITE);
        Font font = UIManager.getFont("Label.font");
        ComponentUtils.getPreferredWidthWithInsets(bannerLabel);
        bannerLabel.setFont(font);

        bannerLabel.setBackground(UIManager.getColor("SimulatedTradingBanner.background"));

        bannerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bannerLabel.setOpaque(true);
    }

    void setBannerVisible(boolean show) {
        // Clearing first means repeated calls never stack children; each call leaves exactly one
        // component in the north slot.
        removeAll();
        if (show) {
            add(bannerLabel, BorderLayout.NORTH);
        }

        if (show) {
            setOpaque(true);
        } else {
            // The rigid area takes the label's current height, which is 0 if the label has never
            // been laid out, so the placeholder only keeps the space after the banner has been
            // shown once.
            add(Box.createRigidArea(new Dimension(5, bannerLabel.getHeight())), BorderLayout.NORTH);
            setOpaque(false);
        }

        revalidate();
        repaint();
    }
}
