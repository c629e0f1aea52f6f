package obtator.jutils;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import obtator.trader.common.ComponentUtils;
import obtator.trader.common.document.ValidatingDocument;

/**
 * A text field that displays a default text in a faded manner
 * before any text is entered. The hint disappears as soon as
 * text is entered or the filed gains focus.
 */
public class HintTextField extends JTextField
{
    private String hint;

    /**
     * See {@link javax.swing.JTextField#JTextField()}.
     */
    public HintTextField()
    {
        this((Document) null, (String) null, 0);
    }

    /**
     * See {@link javax.swing.JTextField#JTextField(String)}.
     */
    public HintTextField(String text)
    {
        this((Document) null, text, 0);
    }

    /**
     * See {@link javax.swing.JTextField#JTextField(int)}
     */
    public HintTextField(int columns)
    {
        this((Document) null, (String) null, columns);
    }

    /**
     * See {@link javax.swing.JTextField#JTextField(String, int)}
     */
    public HintTextField(String text, int columns)
    {
        this((Document) null, text, columns);
    }

    /**
     * See {@link javax.swing.JTextField#JTextField(Document, String, int)}
     */
    public HintTextField(Document doc, String text, int columns)
    {
        this(doc, text, columns, null);
    }

    /**
     * Constructor that accepts a default text, used to provide a hint to the user.
     * The hint is displayed in a faded manner while the text filed lacks any text
     * and until it gains focus.
     */
    public HintTextField(Document doc, String text, int columns, String hint)
    {
        super(doc, text, columns);

        this.hint = hint;
    }

    /**
     * A field of limit columns that holds at most limit printable ASCII characters.
     */
    public static HintTextField create(int limit, boolean uppercase)
    {
        return new HintTextField(new ValidatingDocument(limit, uppercase), null, limit);
    }

    /**
     * The text as a number, or 0 when it is none.
     */
    public int getValue()
    {
        try {
            return Integer.parseInt(getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setValue(int value)
    {
        setText(Integer.toString(value));
    }

    /**
     * Sets the hint to the given text, or clears the hint if the text is null
     */
    public void setHint(String newHint)
    {
        // Equal hints, including null against null, cause no repaint.
        if (!Flags.isEqual(newHint, hint)) {
            hint = newHint;
        } else {
            // no-op
            return;
        }
        repaint();
    }

    public void clearHint()
    {
        setHint(null);
    }

    public void paint(Graphics g)
    {
        super.paint(g);

        try {
            // The text is read before the null-hint check, so a BadLocationException is swallowed
            // either way.
            String text = getDocument().getText(0, getDocument().getLength());
            if (hint == null) {
                return;
            }
            // The hint is drawn only without focus and when the text is blank or whitespace only.
            if (!hasFocus() && text.trim().length() == 0) {
                // The hint is painted after the normal paint, so it is drawn on top of the field.
                ComponentUtils.paintLabel((Graphics2D) g, this, hint, false, getInsets().left, LEFT, false, getDisabledTextColor(), 0);
            }
        } catch (BadLocationException ignored) {
        }
    }
}
