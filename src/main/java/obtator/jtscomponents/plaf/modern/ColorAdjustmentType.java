/*
 * Tags a color adjustment as an opacity or color change, each with an index.
 */
package obtator.jtscomponents.plaf.modern;

enum ColorAdjustmentType
{
    OPACITY(1), COLOR(2), ;

    private final int m_index;

    int index()
    {
        return m_index;
    }

    private ColorAdjustmentType(int index)
    {
        m_index = index;
    }
}
