/*
 * Holds the settings for a message or input dialog in final fields and turns them into a
 * MessageDialog on demand. createDialog runs the message through MessageUtils.prepare and hands
 * it, with the other settings, to MessageDialog.create. toString prints the settings as multi-line
 * text.
 */
package obtator.jutils;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Map;

public class MessageDialogBuilder
{
    private final Component parent;

    protected Component getParent()
    {
        return parent;
    }

    private final String message;

    public String getMessage()
    {
        return message;
    }

    private final int messageType;

    protected int getMessageType()
    {
        return messageType;
    }

    private final int optionType;

    protected int getOptionType()
    {
        return optionType;
    }

    private final String initialSelectionValue;
    private final boolean isInput;

    private final Map<String, ActionListener> optionListeners;

    /**
     * The listeners for option text selections.
     */
    protected Map<String, ActionListener> getOptionListeners()
    {
        return optionListeners;
    }

    public MessageDialogBuilder(Component parent, String message, int messageType, int optionType, String initialSelectionValue, boolean input)
    {
        // Passes a null listener map, so getOptionListeners returns null for builders made this
        // way.
        this(parent, message, messageType, optionType, initialSelectionValue, input, null);
    }

    public MessageDialogBuilder(Component parent, String message, int messageType, int optionType, String initialSelectionValue, boolean input, Map<String, ActionListener> optionListeners)
    {
        this.parent = parent;
        this.message = message;
        this.messageType = messageType;
        this.optionType = optionType;
        this.initialSelectionValue = initialSelectionValue;
        isInput = input;
        // The map is stored as given, not copied, so later changes by the caller show through
        // getOptionListeners.
        this.optionListeners = optionListeners;
    }

    /**
     * Creates a dialog from the captured parent, message and options.
     */
    public MessageDialog createDialog(boolean selectCancel)
    {
        // The option listener map is not passed here; only getOptionListeners exposes it.
        // selectCancel is the one setting given per call.
        return MessageDialog.create(parent,
                                    MessageUtils.prepare(message),
                                    messageType,
                                    optionType,
                                    initialSelectionValue,
                                    isInput,
                                    selectCancel);
    }

    public String toString()
    {
        // Lists every field except the option listeners, each on its own line, between dashed
        // separators.
        StringBuffer ss = new StringBuffer();
        ss.append("\n- - - - - - -");
        ss.append("\nparent = ").append(parent);
        ss.append("\nmessageType = ").append(messageType);
        ss.append("\noptionType = ").append(optionType);
        ss.append("\ninitialSelectionValue = ").append(initialSelectionValue);
        ss.append("\nisInput = ").append(isInput);
        ss.append("\nmessage = ").append(message);
        ss.append("\n- - - - - - -");

        return ss.toString();
    }
}
