/*
 * Presents an Object array of buttons as a ButtonContainer for MnemonicMenu, used by the prompt
 * dialog. It reads the array it was given, and each element must be an AbstractButton for
 * getButtonAt to succeed.
 */
package obtator.jauthentication;

import javax.swing.AbstractButton;

import obtator.jtscomponents.ButtonContainer;

final class ButtonArrayWrapper implements ButtonContainer {
   final Object[] buttons;

   ButtonArrayWrapper(Object[] buttons) {
      this.buttons = buttons;
   }

   @Override
   public AbstractButton getButtonAt(int index) {
      return (AbstractButton)this.buttons[index];
   }

   @Override
   public int getButtonCount() {
      return this.buttons.length;
   }
}
