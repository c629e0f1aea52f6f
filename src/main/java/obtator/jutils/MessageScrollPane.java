/*
 * Scroll pane for the message list that adds 20 pixels to its preferred width to make room for a
 * scroll bar, caps its height at 300, and reports no border.
 */
package obtator.jutils;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

class MessageScrollPane extends JScrollPane
{
    final MessageListPanel owner;

    MessageScrollPane(MessageListPanel owner, int i, int i1)
    {
        super(i, i1);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize()
    {
        // add extra room for the scroll bar
        Dimension d = super.getPreferredSize();
        int width = d.width + 20;

        // For example, 480x450 becomes 500x300, and 480x200 becomes 500x200.
        return d.height > 300 ? new Dimension(width, 300) : new Dimension(width, d.height);
    }

    @Override
    public Border getBorder()
    {
        return null;
    }
}
