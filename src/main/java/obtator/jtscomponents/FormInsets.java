/*
 * Immutable holder of three pixel gaps, fixed at construction and read by FormBuilder when it
 * builds each cell's insets.
 */
package obtator.jtscomponents;

/**
 * The gaps of a form: around it, between its rows and between its columns.
 */
public class FormInsets {

    private final int outerGap;
    private final int rowGap;
    private final int innerGap;

    public FormInsets(int outerGap, int rowGap, int innerGap) {
        this.outerGap = outerGap;
        this.rowGap = rowGap;
        this.innerGap = innerGap;
    }

    public int getOuterGap() {
        return outerGap;
    }

    public int getRowGap() {
        return rowGap;
    }

    public int getInnerGap() {
        return innerGap;
    }
}
