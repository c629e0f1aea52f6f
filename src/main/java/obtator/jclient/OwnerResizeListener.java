/*
 * Whenever the owner window is resized, sets the browser-locate button's preferred width to the
 * settings-directory label's current width while keeping the button's present height.
 */
package obtator.jclient;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class OwnerResizeListener extends ComponentAdapter {
    final LoginFrameBase owner;

    OwnerResizeListener(LoginFrameBase owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        owner.locateBrowserButton.setPreferredSize(
                new Dimension(LoginFrameBase.settingsDirLabelOf(owner).getWidth()
                , owner.locateBrowserButton.getHeight()));
    }
}
