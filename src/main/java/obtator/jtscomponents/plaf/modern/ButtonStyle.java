package obtator.jtscomponents.plaf.modern;

/**
 * update paints the default background only for DEFAULT, SMALL_BUTTON_WITH_BORDER and
 * TOGGLE_BUTTON, and the hover and pressed highlight only for DEFAULT, BORDERLESS and ICON_ONLY;
 * COMBOBOX gets neither.
 */
public enum ButtonStyle
{
    DEFAULT,
    ICON_ONLY,
    TEXT_ONLY,
    BORDERLESS,
    COMBOBOX,
    SMALL_BUTTON_WITH_BORDER,
    TOGGLE_BUTTON;

    public boolean defaultStyle()
    {
        return this == DEFAULT;
    }

    public boolean hoverOverOrPressedHighlight()
    {
        if (this == DEFAULT)
        {
            return true;
        }
        if (this == BORDERLESS)
        {
            return true;
        }
        if (this == ICON_ONLY)
        {
            return true;
        }
        return false;
    }

    public boolean renderDefaultBackground()
    {
        if (this == DEFAULT)
        {
            return true;
        }
        if (this == SMALL_BUTTON_WITH_BORDER)
        {
            return true;
        }
        if (this == TOGGLE_BUTTON)
        {
            return true;
        }
        return false;
    }

    public boolean highlightUpperBorder()
    {
        return this == DEFAULT? true: false;
    }

    public boolean emptyBorderPadding()
    {
        if (this == BORDERLESS)
        {
            return true;
        }
        if (this == COMBOBOX)
        {
            return true;
        }

        return false;
    }

    /**
     * Only TEXT_ONLY, whose buttons change text color instead of getting the pressed outline.
     */
    public boolean swtichTextColorOnHover()
    {
        return this == TEXT_ONLY? true: false;
    }

    public boolean iconOnly()
    {
        return this == ICON_ONLY;
    }

    public boolean smallButtonWithBorder()
    {
        return this == SMALL_BUTTON_WITH_BORDER;
    }

    public boolean toggleButton()
    {
        return this == TOGGLE_BUTTON;
    }

    public boolean borderless()
    {
        return this == BORDERLESS;
    }

    public boolean textOnly()
    {
        return this == TEXT_ONLY;
    }
}
