/*
 * Sizes a panel to the largest preferred size among its children, letting selected
 * SelectableComponent children add height but not width when a token is present.
 */
package obtator.jutils.inputmethod;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

import obtator.jtscomponents.SelectableComponent;

class MaxSizePanelUI extends BasicPanelUI {
    final IndicatorPanel owner;

    MaxSizePanelUI(IndicatorPanel owner) {

        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        boolean rebrand = InputMethodBase.getToken() != null;

        int maxWidth = 0;
        int maxHeight = 0;

        for (int i = 0; i < c.getComponentCount(); i++) {
            Component comp = c.getComponent(i);
            Dimension compPref = comp.getPreferredSize();

            // Without a token the first child's preferred size is returned at once; a panel with
            // no children yields 0 by 0.
            if (!rebrand)
                return compPref;

            boolean isSelectableComp = comp instanceof SelectableComponent;
            boolean isSelected = false;

            if (rebrand) {
                if (isSelectableComp) {
                    // Selected components do not widen the panel
                    isSelected = ((SelectableComponent) comp).isSelected();
                    if (!rebrand)
                        continue;

                    // Example with a token: an unselected selectable child at 80x20 and a selected
                    // one at 120x30 give a result 80 wide and 30 high.
                    if (!isSelected)
                        maxWidth = Math.max(compPref.width, maxWidth);

                    maxHeight = Math.max(compPref.height, maxHeight);
                } else {
                    maxWidth = Math.max(compPref.width, maxWidth);
                    maxHeight = Math.max(compPref.height, maxHeight);
                }
            } else {
                maxWidth = Math.max(compPref.width, maxWidth);
                maxHeight = Math.max(compPref.height, maxHeight);
            }
        }
        return new Dimension(maxWidth, maxHeight);
    }

}
