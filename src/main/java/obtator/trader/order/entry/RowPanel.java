/*
 * Puts the components of each addRow call on the next grid row, one per column starting at 0.
 */
package obtator.trader.order.entry;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel of rows whose components line up in columns.
 */
public class RowPanel extends JPanel {

    private int rowCount;

    public RowPanel() {
        super(new GridBagLayout());
    }

    public void addRow(Component... components) {
        GridBagConstraints constraints = new GridBagConstraints();
        // Post-increment, so the first call uses row 0, the second row 1, and so on; a call with
        // no components still uses up a row.
        constraints.gridy = this.rowCount++;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 2, 2, 2);
        // The one constraints object is reused; GridBagLayout copies it on each add, so changing
        // gridx between adds is fine.
        for (int i = 0; i < components.length; i++) {
            constraints.gridx = i;
            add(components[i], constraints);
        }
    }
}
