/*
 * Adds components to a panel that must use GridBagLayout, setting each cell's anchor, fill, weight
 * and insets. Rows line up in three columns: a right-aligned label, a stretching field and an
 * extra cell that ends the row. Every inset has top 0 and the row gap at the bottom, so spacing
 * falls below each row. Gaps come from getInsets on each add, so changing autoScale affects only
 * rows added afterwards.
 */
package obtator.jtscomponents;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

import obtator.UiScale;

/**
 * Fills a GridBagLayout panel row by row: label, field and an extra component, or one component
 * across the row.
 */
public class FormBuilder implements FormTarget {

    private static final int OUTER_GAP = 10;
    private static final int ROW_GAP = 6;
    private static final int INNER_GAP = 5;

    private final JPanel panel;
    private boolean autoScale;

    public FormBuilder(JPanel panel) {
        this.panel = panel;
    }

    /** Scales the gaps with the UI scale. */
    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    public FormInsets getInsets() {
        return new FormInsets(scale(OUTER_GAP), scale(ROW_GAP), scale(INNER_GAP));
    }

    /**
     * Math.round on the scaled float: with factor 1.5 the gaps 10, 6 and 5 become 15, 9 and 8,
     * since 7.5 rounds up.
     */
    private int scale(int gap) {
        return autoScale ? Math.round(gap * UiScale.getScaleFactor()) : gap;
    }

    @Override
    public void addRow(JComponent label, JComponent field, JComponent extra) {
        FormInsets insets = getInsets();
        GridBagConstraints c = new GridBagConstraints();
        // The label keeps its natural size, pushed right against the field, with the outer gap on
        // its left. Label and field sit two inner gaps apart, 10 pixels unscaled.
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, insets.getOuterGap(), insets.getRowGap(), insets.getInnerGap());
        panel.add(label, c);
        c = new GridBagConstraints();
        // Only the field takes spare width; the extra cell fills its column but, with weight 0,
        // never widens it.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, insets.getInnerGap(), insets.getRowGap(), insets.getInnerGap());
        panel.add(field, c);
        c = new GridBagConstraints();
        // REMAINDER ends the row, so the next add starts a new row in the label column.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, insets.getInnerGap(), insets.getRowGap(), insets.getOuterGap());
        panel.add(extra, c);
    }

    @Override
    public void addFullRow(JComponent label, JComponent field) {
        FormInsets insets = getInsets();
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, insets.getOuterGap(), insets.getRowGap(), insets.getInnerGap());
        panel.add(label, c);
        c = new GridBagConstraints();
        // The field spans the field and extra columns and ends with the outer gap, matching the
        // right edge of three-column rows.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, insets.getInnerGap(), insets.getRowGap(), insets.getOuterGap());
        panel.add(field, c);
    }

    /** A label and a component that takes the rest of the row. */
    public void addPair(JComponent label, JComponent component) {
        addFullRow(label, component);
    }

    public void addFullWidth(JComponent component) {
        FormInsets insets = getInsets();
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, insets.getOuterGap(), insets.getRowGap(), insets.getOuterGap());
        panel.add(component, c);
    }

    public void addCentered(JComponent component) {
        FormInsets insets = getInsets();
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.CENTER;
        // No fill, so the component keeps its preferred width and sits centred in the row.
        c.insets = new Insets(0, insets.getOuterGap(), insets.getRowGap(), insets.getOuterGap());
        panel.add(component, c);
    }
}
