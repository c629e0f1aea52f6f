/*
 * Index-based view of buttons, with valid indexes running from 0 to getButtonCount minus one.
 */
package obtator.jtscomponents;

import javax.swing.AbstractButton;

/**
 * Something holding buttons by index, for mnemonic assignment; getButtonAt may return null for an
 * entry that is not a button.
 */
public interface ButtonContainer {
    AbstractButton getButtonAt(int index);

    int getButtonCount();
}
