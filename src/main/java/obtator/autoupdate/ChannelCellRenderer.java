/*
 * Wraps an existing list renderer so that PreferredChannel values display in title case. All other
 * values, and the look of every cell, come from the wrapped renderer.
 */
package obtator.autoupdate;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows a channel by its name in title case, through the combo's own renderer.
 */
public class ChannelCellRenderer implements ListCellRenderer<Object> {
    private final ListCellRenderer<Object> renderer;

    @SuppressWarnings("unchecked")
    public ChannelCellRenderer(ListCellRenderer<?> renderer) {
        // The unchecked cast lets a renderer of any element type be wrapped and fed Object values.
        this.renderer = (ListCellRenderer<Object>) renderer;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Object shown = value;
        if (value instanceof PreferredChannel) {
            String name = ((PreferredChannel) value).name();
            // Example: NIGHTLY becomes "Nightly". Every constant has a non-empty name, so
            // charAt(0) is always valid.
            shown = name.charAt(0) + name.substring(1).toLowerCase();
        }
        return this.renderer.getListCellRendererComponent((JList<Object>) list, shown, index, isSelected, cellHasFocus);
    }
}
