/*
 * The first time its window is shown, runs the window's notify-visible step and then removes
 * itself, so later shows do not repeat it.
 */
package obtator.jclient;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownListener extends ComponentAdapter {
    final ModalCapableWindow owner;

    ShownListener(ModalCapableWindow owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent componentEvent) {
        ModalCapableWindow.runNotifyVisible(owner);
        owner.removeComponentListener(this);
    }
}
