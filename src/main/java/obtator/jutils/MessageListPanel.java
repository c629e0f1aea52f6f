package obtator.jutils;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import obtator.jtscomponents.PanelViewport;
import obtator.jtscomponents.plaf.Theme;
import obtator.trader.common.ComponentUtils;

/**
 * A scrollable panel that displays a collection of messages.
 */
public class MessageListPanel extends JPanel
{
    private static final int MAX_HEIGHT = 300;
    private final JPanel messagesPanel = new JPanel();
    private final Font font;
    private final ArrayList<String> messages;
    private final ArrayList<Map<String, ActionListener>> messageListeners = new ArrayList<Map<String, ActionListener>>();

    /**
     * The messages for this message panel.
     */
    public Collection<String> getMessages()
    {
        return messages;
    }

    /**
     * Primary constructor taking the first message for the list of messages.
     */
    public MessageListPanel(String firstMessage, Icon messageIcon)
    {
        messages = new ArrayList<String>();

        // the scroll pane
        JScrollPane scroller = new MessageScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        PanelViewport viewport = new PanelViewport(messagesPanel, false);
        scroller.setViewport(viewport);

        // layout
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        add(new JLabel(messageIcon));
        add(Box.createHorizontalStrut(15));
        add(scroller);

        // messages panel
        messagesPanel.setLayout(new BoxLayout(messagesPanel, BoxLayout.PAGE_AXIS));

        // A small gap always heads the list, and removeMessage restores it after clearing.
        messagesPanel.add(ComponentUtils.createSmallHGap());

        // option pane message font, else the label font
        Font font = UIManager.getFont("OptionPane.messageFont");
        // Falls back to the label font when the look and feel supplies no option pane message
        // font.
        font = font == null ? UIManager.getFont("Label.font") : font;
        this.font = font;

        addMessage(firstMessage);
    }

    /**
     * Removes the given message, if it is in fact in the message collection.
     */
    public void removeMessage(String m)
    {
        // Only the first equal message is removed; a message absent from the list leaves the panel
        // untouched.
        int index = messages.indexOf(m);
        if (index < 0) {
            // no-op
            return;
        }
        messages.remove(index);
        messageListeners.remove(index);

        messagesPanel.removeAll();
        messagesPanel.add(ComponentUtils.createSmallHGap());
        // All panels are rebuilt from a copy, because addMessage appends to messages and renumbers
        // the rows, which keeps the alternating colours in order.
        ArrayList<String> remaining = new ArrayList<String>();
        remaining.addAll(messages);
        ArrayList<Map<String, ActionListener>> remainingListeners = new ArrayList<Map<String, ActionListener>>(messageListeners);
        messages.clear();
        messageListeners.clear();
        for (int i = 0; i < remaining.size(); i++) {
            // Hyperlink listeners passed originally are kept, so rebuilt messages keep their
            // hyperlink handling.
            addMessage(remaining.get(i), remainingListeners.get(i));
        }
    }

    public void addMessage(String message)
    {
        addMessage(message, null);
    }

    /**
     * Appends the given message to the rest of the messages in the list of
     * displayed messages.
     */
    public void addMessage(String message, Map<String, ActionListener> hyperlinkOptionListeners)
    {
        // Rows count from 1, so the first message gets the alternate background and the next one
        // the normal background.
        int row = messages.size() + 1;

        // read-only text pane for each, rows in alternating colors
        JTextPane text = new MessageTextPane(message, hyperlinkOptionListeners);
        text.setEditable(false);
        text.setBorder(null);
        text.setForeground(Theme.getCurrentPrimaryPallet().getForeground());
        text.setBackground(row % 2 == 1 ? Theme.getCurrentSecondaryPallet().getBackground() : Theme.getCurrentPrimaryPallet().getBackground());
        text.setFont(font);

        messagesPanel.setBorder(null);

        // single message
        JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
        messagePanel.add(text);

        messagePanel.add(ComponentUtils.createSmallHGap());

        // add message
        messagesPanel.add(messagePanel);

        // The message is recorded after its panel is added, so row counts messages already shown.
        messages.add(message);
        messageListeners.add(hyperlinkOptionListeners);
    }
}
