/*
 * Lays out rows in a GridBagLayout where components flow left to right and a REMAINDER width ends
 * each row, so every addRow or addFullRow call makes exactly one new row. Labels sit right-aligned
 * in column 0, and fields and extras sit left-aligned after them. The shared grid's settings space
 * them out.
 */
package obtator.trader.order.entry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

import obtator.jtscomponents.FormTarget;

/**
 * A panel of label, field and extra-component rows laid out by a shared FormGrid.
 */
public class FormPanel extends JPanel implements FormTarget {

    private final FormGrid grid;

    public FormPanel(FormGrid grid) {
        super(new GridBagLayout());
        this.grid = grid;
    }

    @Override
    public void addRow(JComponent label, JComponent field, JComponent extra) {
        add(label, constraints(0, false));
        add(field, constraints(1, grid.isStretch()));
        GridBagConstraints c = constraints(2, false);
        // REMAINDER ends the row, so the next label starts on the line below.
        c.gridwidth = GridBagConstraints.REMAINDER;
        add(extra, c);
    }

    @Override
    public void addFullRow(JComponent label, JComponent field) {
        add(label, constraints(0, false));
        // A full row always stretches its field, whatever the grid's stretch flag says.
        GridBagConstraints c = constraints(1, true);
        c.gridwidth = GridBagConstraints.REMAINDER;
        add(field, c);
    }

    private GridBagConstraints constraints(int column, boolean stretch) {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = column == 0 ? GridBagConstraints.EAST : GridBagConstraints.WEST;
        // For example, a column-1 inset of 8 and a gap of 4 give Insets(0, 8, 4, 0); the label
        // column never gets a left gap.
        c.insets = new Insets(0, column == 0 ? 0 : grid.getColumnInset(column), grid.getVerticalGap(), 0);
        if (stretch) {
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
        }
        return c;
    }
}
