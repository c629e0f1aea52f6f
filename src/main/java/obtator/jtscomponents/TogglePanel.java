/*
 * A two-choice selector that puts two PanelToggleButtons in a one-row grid, joined in a
 * ButtonGroup so at most one is selected. Colors are not tied to selection: updateColors, reached
 * through onSelectedChange or selectByText, must run after a change. Subclasses change the palette
 * and extra height through the protected getters, which the toggles read while they are built.
 */
package obtator.jtscomponents;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import obtator.jclient.LoginFrameBase;

public class TogglePanel extends JPanel
{
    public static final String SELECTED_BG_COLOR_KEY = "selectedBGColor";

    private PanelToggleButton firstToggle;
    private PanelToggleButton secondToggle;

    protected Color getToggleBackground() {
        return UIManager.getColor("LoginToggleButton.background");
    }

    protected Color getTransparentColor() {
        return new Color(0,0,0,0);
    }

    protected int getExtraHeight() {
        return 0;
    }

    protected Color getUnselectedForeground()
    {
        return UIManager.getColor("LoginToggleButtonunselected.foreground");
    }

    protected Color getSelectedForeground()
    {
        return UIManager.getColor("LoginToggleButtonselected.foreground");
    }

    private  ButtonGroup bg;

    public TogglePanel(String text1, String text2)
    {
        super();
        firstToggle = new PanelToggleButton(this, text1, 4);
        secondToggle = new PanelToggleButton(this, text2, 2);
        initLayout();
    }

    public String getSelectedText()
    {
        // With scale 0 this is the first toggle's text only when that toggle is selected, so
        // before any selection it returns the second toggle's text.
        return ButtonPopupMenu.getScale() != 0 ? firstToggle.getText() : firstToggle.isSelected() ? firstToggle.getText() : secondToggle.getText();
    }

    public boolean isSecondSelected()
    {
        return secondToggle.isSelected();
    }

    public JToggleButton getFirstToggle() {
        return firstToggle;
    }

    public JToggleButton getSecondToggle() {
        return secondToggle;
    }

    public void selectByText(String text) {
        // With scale 0, text equal to the first toggle's selects it and any other text selects the
        // second. With a nonzero scale only the colors are refreshed.
        boolean  o = ButtonPopupMenu.getOffset() == 0;
        if (!o) {
            if (text.equals(firstToggle.getText()))
            {
                bg.setSelected(firstToggle.getModel(), true);
                updateColors(isSecondSelected());
                if (!o)
                {
                    return;
                }
            }
            bg.setSelected(secondToggle.getModel(), true);
        }
        updateColors(isSecondSelected());
    }

    @Override
    public void setFont(Font font)
    {
        // The JPanel constructor can call setFont while the look and feel installs defaults,
        // before the toggles exist, hence the null check.
        boolean  o = ButtonPopupMenu.getScale() != 0;
        super.setFont(font);
        if (o)
        {
            firstToggle.setFont(font);
            return;
        }
        if (firstToggle == null || secondToggle == null)
        {
            return;
        }
        firstToggle.setFont(font);
        secondToggle.setFont(font);
    }

    public void updateColors(boolean second)
    {
        // With scale 0 and the second toggle selected, the second takes the selected colors and
        // the first the unselected ones, and otherwise the reverse. With a nonzero scale only the
        // second toggle's background is cleared.
        boolean  o = ButtonPopupMenu.getScale() != 0;
        if (!o)
        {
            if (second)
            {
                secondToggle.setBackground(getToggleBackground());
                secondToggle.setForeground(getSelectedForeground());
                firstToggle.setForeground(getUnselectedForeground());
                firstToggle.setBackground(getTransparentColor());
                if (!o)
                {
                    return;
                }
            }
            firstToggle.setBackground(getToggleBackground());
            firstToggle.setForeground(getSelectedForeground());
            secondToggle.setForeground(getUnselectedForeground());
        }
        secondToggle.setBackground(getTransparentColor());
    }

    public void onSelectedChange()
    {
        updateColors(isSecondSelected());
    }

    public void setTexts(String text1, String text2)
    {
        firstToggle.setText(text1);
        secondToggle.setText(text2);
    }

    private void initLayout()
    {
        this.setOpaque(false);
        this.setLayout(new GridLayout(1, 0));
        this.add(firstToggle);
        this.add(secondToggle);
        this.setOpaque(false);

        bg = new ButtonGroup();
        bg.add(firstToggle);
        bg.add(secondToggle);
    }

    public void addSelectionListener(final Runnable callback)
    {
        firstToggle.addActionListener((event) -> runAndIgnoreSecond(callback, event));
        secondToggle.addActionListener((event) -> runAndIgnore(callback, event));
    }

    public void unregisterToggles()
    {
        // Passes both toggles to LoginFrameBase again, then reapplies their hover and
        // selected-background properties.
        LoginFrameBase.getInstance().updateComponent(firstToggle);
        LoginFrameBase.getInstance().updateComponent(secondToggle);
        PanelToggleButton.refreshStyle(firstToggle);
        PanelToggleButton.refreshStyle(secondToggle);
    }

    private static void runAndIgnore(Runnable  x, ActionEvent event) {
        x.run();
    }

    private static void runAndIgnoreSecond(Runnable  x, ActionEvent event) {
        x.run();
    }
}
