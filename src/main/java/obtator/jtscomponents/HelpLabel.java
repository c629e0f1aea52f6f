/*
 * Label created with the HELP image as its icon and no text.
 */
package obtator.jtscomponents;

import javax.swing.JLabel;

import obtator.trader.common.Images;

/**
 * A help icon that explains its neighbour in its tooltip.
 */
public class HelpLabel extends JLabel {

    public HelpLabel() {
        super(Images.HELP.getIcon());
    }
}
