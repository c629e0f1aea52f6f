package obtator.trader.common.document;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text fields that take at most a number of characters.
 */
public class TextFieldFactory {

  public static JTextField create(int maxLength, int columns, boolean digitsOnly) {
    PlainDocument document = new PlainDocument() {
      @Override
      public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text != null && getLength() + text.length() <= maxLength && (!digitsOnly || text.chars().allMatch(Character::isDigit))) {
          super.insertString(offset, text, attributes);
        }
      }
    };
    return new JTextField(document, null, columns);
  }
}
