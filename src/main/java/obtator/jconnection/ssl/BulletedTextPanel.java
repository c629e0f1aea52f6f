/*
 * Builds a vertical stack of left-aligned labels, bullet lines, separators and struts for the
 * certificate windows, all in the theme's primary font.
 */
package obtator.jconnection.ssl;

import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

@SuppressWarnings("serial")
class BulletedTextPanel extends Box {

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Counts only lines added through addBullet; plain labels, dividers and spacers leave it
	 * unchanged.
	 */
	private int count = 0;

	/**
	 * Read from the theme once, when the panel is constructed.
	 */
	private final Font font = CertificateFrame.getTheme().getPrimaryFont();

	public BulletedTextPanel() {
		super(BoxLayout.Y_AXIS);
	}

	public JLabel createLabel(int adjustSize, String text) {
		String[] guard = CertificateTrustException.getGuard();
		JLabel label = new JLabel(text);
		if (guard != null) {
			label.setAlignmentX(LEFT_ALIGNMENT);
			if (adjustSize != 0) {
				// The adjustment is added to the point size, so a 12-point font with adjustSize 4
				// becomes 16.
				label.setFont(font.deriveFont((float) (font.getSize() + adjustSize)));
				if (guard == null)
					label.setFont(font);
			} else
				label.setFont(font);
		} else
			label.setFont(font);
		add(label);
		return label;
	}

	public JLabel addBullet(String s) {
		++count;
		return createLabel(0, "\u2022" + " " + s);
	}

	public void addDivider() {
		add(CertificateFrame.createSeparator());
	}

	public void addSpacer(int size) {
		add(Box.createVerticalStrut(size));
	}
}
