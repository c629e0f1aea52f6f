/*
 * Tests ValidatingDocument and BoundedTextField directly. It checks that refused characters don't
 * use up bounded places, that upper-casing applies, that extra characters past the limit are not
 * an error, that email mode refuses a space, and that reset clears the text and the error.
 */
package obtator.trader.common.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DocumentRulesTest {

  @Test
  void refusedCharactersDoNotTakeBoundedPlacesAndUpperCaseApplies() throws Exception {
    ValidatingDocument code = new ValidatingDocument(6, true);
    // With limit 6 and upper-casing, é is refused without taking a place: "abécdefgh" keeps
    // ABCDEF, and g and h are cut at the limit. The error comes from é.
    code.insertString(0, "ab\u00e9cdefgh", null);
    assertEquals("ABCDEF", code.getText(0, code.getLength()));
    assertTrue(code.hasError());
    // A character typed into a full document is dropped, and this clears the earlier error.
    code.insertString(6, "x", null);
    assertEquals(6, code.getLength());
    assertFalse(code.hasError(), "a character past the limit is no error");
  }

  @Test
  void emailModeRefusesASpaceAndResetClearsTheError() throws Exception {
    SwingUtilities.invokeAndWait(DocumentRulesTest::typeUserName);
  }

  private static void typeUserName() {
    BoundedTextField user = BoundedTextField.create(100, 15, false);
    AtomicInteger refreshes = new AtomicInteger();
    user.setRefreshCallback(refreshes::incrementAndGet);
    // A space is accepted until email mode is on; after that, " c" keeps only "c" and the document
    // is invalid.
    user.replaceSelection("a b");
    assertEquals("a b", user.getText());
    user.setEmailMode(true);
    user.replaceSelection(" c");
    assertEquals("a bc", user.getText());
    ValidatingDocument document = (ValidatingDocument) user.getDocument();
    assertFalse(document.isValid());
    user.reset();
    assertEquals("", user.getText());
    assertTrue(document.isValid());
    // The refresh callback ran three times over the two inserts and the reset.
    assertEquals(3, refreshes.get());
  }
}
