/*
 * Stores a left inset per column, a row gap and a stretch flag. Each FormPanel reads them while it
 * adds a component, so a change applies only to rows added afterwards.
 */
package obtator.trader.order.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The column and row gaps that the FormPanels registered with it share.
 */
public class FormGrid {

    private final int[] columnInsets;
    private final List<FormPanel> panels = new ArrayList<>();
    private int verticalGap;
    private boolean stretch;

    public FormGrid(int columns) {
        // FormPanel reads the insets of columns 1 and 2, so a grid used for addRow needs at least
        // three columns; a larger index throws ArrayIndexOutOfBoundsException.
        this.columnInsets = new int[columns];
    }

    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
    }

    int getVerticalGap() {
        return verticalGap;
    }

    /** The gap before the column's components. */
    public void setColumnInsets(int column, int inset) {
        // FormPanel never reads column 0's inset, because it gives labels no left gap.
        columnInsets[column] = inset;
    }

    int getColumnInset(int column) {
        return columnInsets[column];
    }

    /** Whether the field column takes the spare width. */
    public void setStretch(boolean stretch) {
        this.stretch = stretch;
    }

    boolean isStretch() {
        return stretch;
    }

    public void register(FormPanel panel) {
        panels.add(panel);
    }
}
