/*
 * Builds a popup under an invoking component with one row per PopupItem, each row holding an icon
 * button, a text label and trailing glue. The constructor copies the items and stacks a
 * GradientPanel row for each in a vertical container. SelectAction, ItemActionListener and
 * PopupListener receive this popup and read its private state back through the package-level
 * static accessors. Before each show the popup is sized from the container plus its own border
 * insets. A static scale value shared across the package picks the branch that several sizing and
 * styling steps take.
 */
package obtator.jtscomponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import obtator.UiScale;
import obtator.jutils.AppSettings;
import trader.common.IconProvider;
import obtator.trader.common.PaperConstants;
import obtator.trader.common.ComponentUtils;

@SuppressWarnings("serial")
public class ButtonPopupMenu extends JPopupMenu
{
    private static final Border PADDING_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    /**
     * A copy of the caller's list, so later changes to that list do not alter the rows built here.
     * Rows are added to rows in item order.
     */
    private final List<PopupItem> items;
    private final JComponent     invoker;
    private final JPanel         container = new JPanel();
    /**
     * The left+right and top+bottom insets of this popup's border, stored as width and height and
     * added to the content size in updateSize.
     */
    private final Dimension popupInsets;
    private final ActionHandler primaryAction;
    private final ActionHandler secondaryAction;
    private final List<GradientPanel> rows = new ArrayList<>();
    private static int  ICON_SIZE_BASE = 12;
    private final Font         font;
    /**
     * Shared by every instance and read by GradientPanel, MnemonicMenu and TogglePanel. The static
     * block sets it to 0, under which the usual branches run.
     */
    private static int scale;

    static
    {
        setScale(0);
    }

    public List<PopupItem> getItems()
    {
        return items;
    }

    public ButtonPopupMenu(JComponent invoker, List<PopupItem> items, ActionHandler primaryAction, ActionHandler secondaryAction)
    {
        this(invoker, items, primaryAction, secondaryAction, (Font) null);
    }

    public ButtonPopupMenu(JComponent invoker, List<PopupItem> items, ActionHandler primaryAction, ActionHandler secondaryAction, Font comboBoxFont)
    {
        this.items = new ArrayList<>(items);
        this.secondaryAction = secondaryAction;
        this.invoker = invoker;
        this.primaryAction = primaryAction;

        setLayout(new BorderLayout());
        BoxLayout layout = new BoxLayout(container, BoxLayout.Y_AXIS);
        add(container, BorderLayout.BEFORE_LINE_BEGINS);
        container.setLayout(layout);
        container.setBorder(BorderFactory.createEmptyBorder());
        boolean  o = getScale() != 0;
        container.setBackground(Color.RED);
        font = comboBoxFont;

        Insets borderInsets = getBorder().getBorderInsets(this);
        popupInsets = new Dimension(borderInsets.left + borderInsets.right, borderInsets.top + borderInsets.bottom);

        container.setOpaque(false);
        for (Iterator<PopupItem> iterator = this.items.iterator(); iterator.hasNext(); )
        {
            PopupItem i = iterator.next();
            GradientPanel row = new GradientPanel(new SelectAction(this, i));
            rows.add(row);

            AbstractButton button = createButton();
            button.addActionListener(new ItemActionListener(this, row, i));

            JLabel label = createLabel(i.getLabel());
            label.setBorder(PADDING_BORDER);

            row.add(button);
            row.add(label);
            row.add(Box.createHorizontalGlue());

            row.setAlignmentX(Component.LEFT_ALIGNMENT);
            row.setOpaque(false);

            // Rows are stretched to the invoker's inner width but never shrunk below their own
            // preferred width. With an invoker 200 wide and insets 5 and 5 the floor is 190, so a
            // row preferring 150 becomes 190 and one preferring 240 stays 240. With a nonzero
            // scale the constructor returns here, after the first row is made but before it is
            // added and before the popup listener is registered.
            int  width = invoker.getSize().width - invoker.getInsets().left - invoker.getInsets().right;
            if (o)
            {
                return;
            }

            if (!o)
            {
                width = row.getPreferredSize().width > width ? row.getPreferredSize().width : width;
            }
            row.setPreferredSize(new Dimension(width, row.getPreferredSize().height));

            container.add(row);
            if (o)
            {
                AppSettings.isNull(new String[3]);
                break;
            }
        }
        addPopupMenuListener(new PopupListener(this));
    }

    @Override
    public void show()
    {
        updateSize();
        super.show(invoker, 0, invoker.getBounds().height);
    }

    private void updateSize()
    {
        // Clearing the container's preferred size makes Swing recompute it from the rows. With
        // scale 0 the popup is at least as wide as the invoker: content of 180x60 plus insets of 4
        // and 4 gives 184x64, and a 200-wide invoker makes it 200x64.
        boolean  o = getOffset() == 0;
        container.setPreferredSize(null);
        Dimension size = container.getPreferredSize();
        Dimension grownSize = new Dimension(size.width + popupInsets.width, size.height + popupInsets.height);
        setPopupSize(o ? grownSize.width : grownSize.width > invoker.getBounds().width ? grownSize.width : invoker.getBounds().width, grownSize.height);
    }

    private static Icon scaleIcon(Icon baseIcon)
    {
        // With scale 0 and a factor of 1.0 the icon is returned unchanged. Otherwise only
        // ImageIcons are resized, to a square whose side comes from UiScale.scaleSize on the icon
        // height, and other icon types pass through.
        boolean  o = getScale() != 0;
        float scaleFactor = UiScale.getScaleFactor();
        if (!o && scaleFactor == 1.0F)
        {
            return baseIcon;
        }
        if (o ? scaleFactor != 1.0F : baseIcon instanceof ImageIcon)
        {
            ImageIcon imageIcon = (ImageIcon) baseIcon;
            int newSize = UiScale.scaleSize(imageIcon.getIconHeight(), ICON_SIZE_BASE);
            return new ImageIcon(imageIcon.getImage().getScaledInstance(newSize, newSize, 4));
        }
        return baseIcon;
    }

    private JLabel createLabel(String text)
    {
        JLabel label = new JLabel(text);
        // With scale 0 the label uses the given font. When AppSettings.isNull reports that font
        // missing, the label's default font is resized to UiScale.getFontSize instead, or to 12
        // when that size is 0.
        boolean  o = getOffset() == 0;
        int guiScale = UiScale.getFontSize();
        Font labelFont;
        if (!o)
        {
            if (AppSettings.isNull(font))
            {
                Font labelFont0 = label.getFont();
                float f = o ? guiScale : (guiScale != 0 ? guiScale : 12);
                labelFont = labelFont0.deriveFont(f);
            }
            else
            {
                labelFont = font;
            }
        }
        else
        {
            labelFont = font;
        }
        label.setFont(labelFont);
        label.setForeground(Color.BLACK);
        return label;
    }

    /**
     * Get an AbstractButton, styled for use in a  ButtonPopupMenu.
     *
     * @return AbstractButton
     */
    private static AbstractButton createButton()
    {
        JButton button = new JButton();
        button.setBorder(ComponentUtils.createEmptyBorder(2, 2, 2, 2, UiScale.getScaleFactor()));
        IconProvider icons = PaperConstants.POPUP_BUTTON_ICONS;
        Icon baseIcon = icons.getIcon();
        button.setIcon(scaleIcon(baseIcon));
        Icon rolloverIcon = icons.getRolloverIcon();
        button.setRolloverIcon(scaleIcon(rolloverIcon));
        Icon pressedIcon = icons.getPressedIcon();
        button.setPressedIcon(scaleIcon(pressedIcon));
        // The button is a square of ICON_SIZE_BASE times the scale factor, truncated: a factor of
        // 1.5 gives 18 by 18.
        int areaSize =(int) (UiScale.getScaleFactor() * ICON_SIZE_BASE);
        button.setPreferredSize(new Dimension(areaSize, areaSize));
        button.setMinimumSize(new Dimension(areaSize, areaSize));
        button.setUI(new ButtonUi());
        // Fully transparent white with an unfilled content area, so only the icons show over the
        // row.
        Color bgColor = new Color(0xFF, 0xFF, 0xFF, 0x00);
        button.setBackground(bgColor);
        button.setOpaque(true);
        button.setContentAreaFilled(false);
        button.setBorder(null);
        return button;
    }

    /**
     * These accessors give package classes the popup's private fields. The lists come back as the
     * live fields, not copies.
     */
    static ActionHandler getPrimaryAction(ButtonPopupMenu popupMenu)
    {
        return popupMenu.primaryAction;
    }

    static JPanel getContainer(ButtonPopupMenu popupMenu)
    {
        return popupMenu.container;
    }

    static List getItems(ButtonPopupMenu popupMenu)
    {
        return popupMenu.items;
    }

    static ActionHandler getSecondaryAction(ButtonPopupMenu popupMenu)
    {
        return popupMenu.secondaryAction;
    }

    static void updateSizeOf(ButtonPopupMenu popupMenu)
    {
        popupMenu.updateSize();
    }

    static List getRows(ButtonPopupMenu popupMenu)
    {
        return popupMenu.rows;
    }

    public static void setScale(int scale)
    {
        ButtonPopupMenu.scale = scale;
    }

    public static int getScale()
    {
        return scale;
    }

    public static int getOffset()
    {
        // Nonzero exactly when scale is 0, so the checks getOffset() == 0 across the package are
        // true only for a nonzero scale.
        return getScale() == 0 ? 0x19 : 0;
    }
}
