/*
 * Places one column in a view's layout. A chain of constructors fills in the defaults, and clone
 * makes a copy so one layout can be changed without touching the one it came from. Visibility,
 * display order, sort sequence and sort order have setters; the spec, the id flag, the group-by
 * sequence and the sort column are fixed once the column is built.
 */
package com.ixdaria.atl.jsp;

/**
 * A column of a view's layout: its spec, whether it is shown, whether it is the rows' id, its place
 * and its sort. A column shown from one spec may sort by another (its sort column).
 */
public class IConstant$Column implements Cloneable
{
    private IConstant$ColumnSpec columnSpec;

    private boolean visible;

    private boolean id;

    private int displayOrder;

    private int sortSequence;

    private IConstant$SortOrder sortOrder;

    private int groupBySequence;

    private IConstant$ColumnSpec sortColumn;

    public IConstant$Column(IConstant$ColumnSpec columnSpec, boolean visible, boolean id)
    {
        // Builds an unsorted column: sort sequence -1 and NONE here, then display order 0 and
        // group-by sequence -1 through the full constructor.
        this(columnSpec, visible, id, -1, IConstant$SortOrder.NONE);
    }

    public IConstant$Column(IConstant$ColumnSpec columnSpec, boolean visible, IConstant$ColumnSpec sortColumn)
    {
        // The chained constructor first sets sortColumn to columnSpec. Assigning it again here is
        // what lets a column shown from one spec sort by another.
        this(columnSpec, visible, false);
        this.sortColumn = sortColumn;
    }

    public IConstant$Column(IConstant$ColumnSpec columnSpec, boolean visible, boolean id, int sortSequence, IConstant$SortOrder sortOrder)
    {
        this(columnSpec, visible, id, 0, sortSequence, sortOrder, -1);
    }

    public IConstant$Column(IConstant$ColumnSpec columnSpec, boolean visible, boolean id, int displayOrder, int sortSequence,
        IConstant$SortOrder sortOrder, int groupBySequence)
    {
        this.columnSpec = columnSpec;
        this.visible = visible;
        this.id = id;
        this.displayOrder = displayOrder;
        this.sortSequence = sortSequence;
        this.sortOrder = sortOrder;
        this.groupBySequence = groupBySequence;
        // Every constructor passes through here, so a column given no sort column sorts by its own
        // spec.
        this.sortColumn = columnSpec;
    }

    public IConstant$ColumnSpec getColumnSpec()
    {
        return columnSpec;
    }

    public IConstant$ColumnSpec getSortColumn()
    {
        return sortColumn;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isId()
    {
        return id;
    }

    public int getDisplayOrder()
    {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder)
    {
        this.displayOrder = displayOrder;
    }

    public int getSortSequence()
    {
        return sortSequence;
    }

    public void setSortSequence(int sortSequence)
    {
        this.sortSequence = sortSequence;
    }

    public IConstant$SortOrder getSortOrder()
    {
        return sortOrder;
    }

    public void setSortOrder(IConstant$SortOrder sortOrder)
    {
        this.sortOrder = sortOrder;
    }

    public int getGroupBySequence()
    {
        return groupBySequence;
    }

    @Override
    public IConstant$Column clone()
    {
        try
        {
            // A shallow copy. The clone shares the spec and sort-column objects, but its flags,
            // numbers and enum sort order are its own, so setters on the copy leave the original
            // unchanged.
            return (IConstant$Column) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e);
        }
    }
}
