/*
 * A static factory for a multi-line, read-only text area. The column count sets its preferred
 * width, and word wrapping keeps words whole where a line breaks.
 */
package obtator.trader.common;

import javax.swing.JTextArea;

import obtator.trader.common.tag.LocalizedText;

/**
 * Builds the text components of the program's panes.
 */
public class ComponentFactory {

    /**
     * Read-only text that wraps at word boundaries within the given number of columns.
     */
    public static JTextArea createTextArea(LocalizedText text, int columns) {
        JTextArea area = new JTextArea(text.getText());
        area.setColumns(columns);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEditable(false);
        return area;
    }

    private ComponentFactory() {
    }
}
