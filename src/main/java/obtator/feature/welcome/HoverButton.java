/*
 * A label with a hand cursor that shows the provider's hover image while the mouse is over it and
 * the normal icon otherwise. It also passes its mouse events to the listener it was given, and
 * MouseHandler recognizes the minimize button by this type.
 */
package obtator.feature.welcome;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import trader.common.IconProvider;

/**
 * Title-bar button of the undecorated splash frame: shows the hover image while the mouse is over
 * it and hands its mouse events to the given listener.
 */
class HoverButton extends JLabel {
	final SplashScreen splashScreen;

	HoverButton(SplashScreen splashScreen, MouseListener listener, IconProvider icon) {
		super(icon.getIcon());
		this.splashScreen = splashScreen;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				// Without a hover image the icon stays unchanged, and mouseExited resets it either
				// way.
				if (icon.getHoverImage() != null) {
					setIcon(new ImageIcon(icon.getHoverImage()));
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setIcon(icon.getIcon());
			}
		});
		// The given listener receives the same mouse events as the hover adapter.
		addMouseListener(listener);
	}
}
