/*
 * Drives the competition dialog on the Swing event thread and checks which listener callback each
 * user action produces. A recording listener stores each choice in order, and a recursive search
 * finds buttons by their localized text. Each step runs through invokeAndWait, so the dialog is
 * built and clicked before the next step reads it.
 */
package obtator.jconnection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import obtator.ji18n.Messages;

class CompetitionDialogTest {

    /**
     * Records each callback as a short word in call order and reports a fixed competition type,
     * which decides the buttons the dialog offers.
     */
    static class Choices implements CompetitionListener {
        final List<String> made = new ArrayList<>();
        final CompetitionType type;

        Choices(CompetitionType type) {
            this.type = type;
        }

        @Override
        public void onUserContinueLogin() {
            made.add("continue");
        }

        @Override
        public void onUserTerminateLogin() {
            made.add("terminate");
        }

        @Override
        public void onUserSwitchedToRW() {
            made.add("rw");
        }

        @Override
        public CompetitionType getCompetitionType() {
            return type;
        }
    }

    /**
     * Depth-first search for the first button whose text equals the given text exactly; it returns
     * null when no button matches, which the test uses to prove a button is absent.
     */
    private static AbstractButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = button((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void theUserDecidesAboutTheOtherSession() throws Exception {
        Choices choices = new Choices(CompetitionType.EXCLUSIVE_READ_WRITE);
        // A one-element array lets the lambdas run on the event thread hand the created dialog
        // back to the test thread.
        CompetitionDialog[] dialog = new CompetitionDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = CompetitionDialog.show(null, "user1", null, choices));
        SwingUtilities.invokeAndWait(() -> button(dialog[0].getContentPane(), Messages.get("Switch_to_read_write")).doClick());

        // The same listener gets a second dialog, so its record ends with both choices in the
        // order clicked.
        SwingUtilities.invokeAndWait(() -> dialog[0] = CompetitionDialog.show(null, "user1", null, choices));
        SwingUtilities.invokeAndWait(() -> button(dialog[0].getContentPane(), Messages.get("Continue_login")).doClick());

        // A regular competing session cannot be switched; closing the dialog leaves the login.
        Choices regular = new Choices(CompetitionType.REGULAR);
        SwingUtilities.invokeAndWait(() -> dialog[0] = CompetitionDialog.show(null, "user1", null, regular));
        assertNull(button(dialog[0].getContentPane(), Messages.get("Switch_to_read_write")));
        // Sending WINDOW_CLOSING acts as the user closing the window, which the assertion below
        // expects to arrive as a terminate.
        SwingUtilities.invokeAndWait(() -> dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING)));

        // One entry per dialog shows that each click or close produced exactly one callback.
        assertEquals(List.of("rw", "continue"), choices.made);
        assertEquals(List.of("terminate"), regular.made);
    }
}
