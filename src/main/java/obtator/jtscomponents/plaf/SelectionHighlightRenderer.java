/*
 * List cell renderer that builds each cell as the default renderer does, then tints selected rows
 * toward the current secondary pallet's focus colour.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import obtator.jutils.ColorUtils;

class SelectionHighlightRenderer extends DefaultListCellRenderer {
    private final PalletActiveValueFactory owner;

    SelectionHighlightRenderer(PalletActiveValueFactory owner) {
        this.owner = owner;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (isSelected) {
            Color c = Theme.getCurrentSecondaryPallet().getFocus();
            // The blend, at a factor of .35, starts from the background the default renderer has
            // just set for a selected cell.
            component.setBackground(ColorUtils.blend(component.getBackground(), c, .35f));
        }
        return component;
    }
}
