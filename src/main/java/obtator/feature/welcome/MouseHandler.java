/*
 * Handles the undecorated splash frame's minimize click and moves the frame by dragging it.
 */
package obtator.feature.welcome;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Minimizes the splash frame when its minimize button is clicked, and moves the frame when it is
 * dragged.
 */
class MouseHandler extends MouseAdapter {
	final SplashScreen splashScreen;
	/**
	 * The press point in frame coordinates; null until the first press, so a drag before any press
	 * is ignored.
	 */
	private Point pressedAt;

	MouseHandler(SplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Any HoverButton that uses this handler minimizes the frame.
		if (e.getSource() instanceof HoverButton) {
			splashScreen.setExtendedState(Frame.ICONIFIED);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		pressedAt = e.getPoint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (pressedAt != null && e.getSource() == splashScreen) {
			Point location = splashScreen.getLocation();
			// Moves the frame by the drag offset: pressed at (10,5) and dragged to (30,8) with the
			// frame at (100,100), the frame moves to (120,103).
			splashScreen.setLocation(location.x + e.getX() - pressedAt.x, location.y + e.getY() - pressedAt.y);
		}
	}
}
