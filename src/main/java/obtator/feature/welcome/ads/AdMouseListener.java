/*
 * Mouse handling for an ad image panel. It shows a hand cursor while the pointer is over the panel
 * and forwards clicks to the panel's handleClick.
 */
package obtator.feature.welcome.ads;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AdMouseListener extends MouseAdapter {
    final AdImagePanel owner;

    AdMouseListener(AdImagePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        // In AWT, a null cursor makes the panel inherit its parent's cursor again.
        owner.setCursor(null);
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        owner.handleClick();
    }
}
