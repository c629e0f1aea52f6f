/*
 * One of the two toggles of a TogglePanel, marked through client properties for toggle-button
 * styling and given colors and extra height read from its owner.
 */
package obtator.jtscomponents;

import javax.swing.JToggleButton;
import javax.swing.UIManager;

import obtator.jclient.LoginFrameBase;
import obtator.jtscomponents.plaf.ButtonInsetProvider;
import obtator.jtscomponents.plaf.modern.ModernUIUtils;

@SuppressWarnings("serial")
class PanelToggleButton extends JToggleButton implements ButtonInsetProvider
{
    private int order;
    final  TogglePanel owner;

    public PanelToggleButton(TogglePanel owner, String text, int order)
    {
        super(text);
        this.owner = owner;
        this.order = order;

        putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
        putClientProperty("SUPPRESS_FOCUS_EFFECT", true);
        putClientProperty("ButtonStyle", ModernUIUtils.ButtonStyle.TOGGLE_BUTTON);
        // The unselected toggle's background is transparent, so the panel under it must be painted.
        setOpaque(false);
        applyStyle();
        putClientProperty("extraHeight", owner.getExtraHeight());
        LoginFrameBase.getInstance().updateComponent(this);
    }

    private void applyStyle()
    {
        // Re-reading both colors here lets refreshStyle pick up current UIManager values and the
        // owner's toggle background.
        putClientProperty("hoverOverColor", UIManager.getColor("ModernToggleButtonhoverOver.background"));
        putClientProperty("selectedBGColor", this.owner.getToggleBackground());
    }

    /**
     * The order is fixed at construction and reported through ButtonInsetProvider, and TogglePanel
     * passes 4 and 2.
     */
    @Override
    public int getOrder()
    {
        return order;
    }

    static void refreshStyle(PanelToggleButton button)
    {
        button.applyStyle();
    }
}
