/*
 * Filters each insertion character by character through accept, which subclasses define, then lets
 * fit trim what is left before it reaches PlainDocument. The error flag describes the last
 * non-empty insertion and is cleared by a removal. A non-empty insertion always notifies the
 * change listeners, and a removal does so only when it clears an error, so a listener can show or
 * hide an error sign by reading hasError.
 */
package obtator.trader.common.document;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that refuses the characters it does not accept. Each insertion records whether a
 * character was refused and tells the change listeners; a removal clears that error.
 */
public abstract class FilteredDocument extends PlainDocument {

    /**
     * A list of its own for ChangeListeners, apart from the base class's DocumentListeners.
     */
    private final EventListenerList changeListeners = new EventListenerList();
    private boolean error;

    protected abstract boolean accept(char c);

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        // An empty or null insertion keeps the previous error and notifies nobody.
        if (text == null || text.isEmpty()) {
            return;
        }
        StringBuilder accepted = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (accept(c)) {
                accepted.append(c);
            }
        }
        // The error is judged before fit trims, so text cut off by fit never counts as refused;
        // "a", a control character and "b" through ValidatingDocument insert "ab" and set the
        // error.
        error = accepted.length() < text.length();
        // When every character was refused nothing is inserted, yet the listeners are still told
        // of the error.
        super.insertString(offset, fit(accepted.toString()), attributes);
        // Listeners run after the text is in place, so they see the new content and the new error
        // together.
        fireStateChanged();
    }

    /**
     * The part of the accepted text that is inserted; all of it here.
     */
    protected String fit(String accepted) {
        return accepted;
    }

    @Override
    public void remove(int offset, int length) throws BadLocationException {
        // The error is cleared only after the removal succeeds; a BadLocationException leaves it
        // set.
        super.remove(offset, length);
        if (error) {
            error = false;
            fireStateChanged();
        }
    }

    public boolean hasError() {
        return error;
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(ChangeListener.class, listener);
    }

    protected void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        // getListeners returns a new array, so listeners added or removed during the loop do not
        // change this round.
        for (ChangeListener listener : changeListeners.getListeners(ChangeListener.class)) {
            listener.stateChanged(event);
        }
    }
}
