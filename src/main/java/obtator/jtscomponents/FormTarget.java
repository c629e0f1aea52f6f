/*
 * Row-wise form contract with three columns per row, in which each add call fills one whole row.
 */
package obtator.jtscomponents;

import javax.swing.JComponent;

/**
 * A form that takes rows of label, field and an extra component.
 */
public interface FormTarget {

    void addRow(JComponent label, JComponent field, JComponent extra);

    /** A row whose field takes the field and extra columns. */
    void addFullRow(JComponent label, JComponent field);
}
