/*
 * Adapts any AWT container to ButtonContainer; its count includes every child, buttons or not, so
 * callers must expect null from getButtonAt.
 */
package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

/**
 * The buttons of a container are its children; a child that is not a button is reported as null.
 */
final class ButtonDelegate implements ButtonContainer {

    private final Container container;

    ButtonDelegate(Container container) {
        this.container = container;
    }

    @Override
    public AbstractButton getButtonAt(int index) {
        // Container.getComponent throws ArrayIndexOutOfBoundsException for an index outside 0 to
        // count minus one.
        final Component child = container.getComponent(index);
        return child instanceof AbstractButton ? (AbstractButton) child : null;
    }

    @Override
    public int getButtonCount() {
        return container.getComponentCount();
    }
}
