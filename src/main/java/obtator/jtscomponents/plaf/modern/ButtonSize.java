package obtator.jtscomponents.plaf.modern;

/**
 * Only SMALL reports rounded sides and has a nonzero roundSizeFactor, and it alone has no top
 * inset. The right and left inset grows 1, 2, 3 with size.
 */
public enum ButtonSize
{
    SMALL(0, 0.25, 1d, 1.5),
    DEFAULT(0.5, 0.85, 2d, 0),
    LARGE(0.875, 1.25, 3d, 0);

    private double m_topInset;
    private double m_bottomInset;
    private double m_rightLeftInset;
    private double m_roundSizeFactor;

    public double topInset()
    {
        return m_topInset;
    }

    public double bottomInset()
    {
        return m_bottomInset;
    }

    public double rightLeftInset()
    {
        return m_rightLeftInset;
    }

    public boolean isRoundedSide()
    {
        return this == SMALL;
    }

    public double roundSizeFactor()
    {
        return m_roundSizeFactor;
    }

    private ButtonSize(double topInset, double bottomInset,
            double rightLeftInset, double roundSizeFactor)
    {
        m_topInset = topInset;
        m_bottomInset = bottomInset;
        m_rightLeftInset = rightLeftInset;
        m_roundSizeFactor = roundSizeFactor;
    }
}
