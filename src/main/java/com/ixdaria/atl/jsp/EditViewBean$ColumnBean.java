/*
 * Column of a view layout as edited on a form: it copies a column's settings into a new column and
 * exposes the sort order as an integer index that a form field can bind to.
 */
package com.ixdaria.atl.jsp;

public class EditViewBean$ColumnBean
  extends IConstant$Column
{
  public EditViewBean$ColumnBean(EditViewBean outerInstance, IConstant$Column column)
  {
    // Copies spec, visibility, id flag, display order, sort sequence, sort order and group-by
    // sequence from the given column.
    this(outerInstance, column.getColumnSpec(), column.isVisible(), column.isId(), column.getDisplayOrder(), column.getSortSequence(), column.getSortOrder(), column.getGroupBySequence());
  }
  
  public EditViewBean$ColumnBean(EditViewBean outerInstance, IConstant$ColumnSpec columnSpec, boolean visible, boolean id, int displayOrder, int sortSequence, IConstant$SortOrder sortOrder, int groupBySequence)
  {
    super(columnSpec, visible, id, displayOrder, sortSequence, sortOrder, groupBySequence);
  }
  
  public int getSortOrderIdx()
  {
    // The index is the enum ordinal; setSortOrderIdx passes an index to
    // IConstant$SortOrder.getInstance to turn it back into a sort order.
    return getSortOrder().ordinal();
  }
  
  public void setSortOrderIdx(int index)
  {
    setSortOrder(IConstant$SortOrder.getInstance(index));
  }
  
  public IConstant$SortOrder[] getSortOrders()
  {
    // Every sort order constant in declaration order, so each position equals the ordinal
    // getSortOrderIdx reports.
    return IConstant$SortOrder.values();
  }
}
