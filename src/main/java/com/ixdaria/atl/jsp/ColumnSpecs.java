package com.ixdaria.atl.jsp;

/**
 * The plain, sortable column the web application's list views declare: numbers (LONG) are
 * filtered as numbers, the rest as strings; the title is also its label.
 */
public final class ColumnSpecs
{
    /**
     * Holds only the static factory and is never instantiated.
     */
    private ColumnSpecs()
    {
    }

    public static IConstant$ColumnSpec column(long id, String dbColName, String titlePropName, IConstant$DataType dataType,
        IConstant$UIComponent ui)
    {
        // Both sort directions, no help link and no alternate key list. The comparator set follows
        // dataType: only LONG gets the number comparators.
        return new IConstant$ColumnSpec(id, dbColName, titlePropName, dataType,
            new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND}, IConstant$Format.PLAIN, ui,
            (dataType == IConstant$DataType.LONG) ? IConstant.NUMBER_LOGICAL_COMPARATOR : IConstant.STRING_LOGICAL_COMPARATOR, null, null,
            new LabelInfo(titlePropName, null));
    }
}
