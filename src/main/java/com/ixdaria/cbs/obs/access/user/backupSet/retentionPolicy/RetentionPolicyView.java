/*
 * Defines the retention-policy table listing as three column specs and one built-in "All" view,
 * all read from BOCResponseTable. Static fields start up in textual order: the specs, then the
 * spec array, then the view that uses them, then the default-view array. The framework rebuilds
 * views through newView, which goes through createView to the public constructor.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.retentionPolicy;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$Format;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.LabelInfo;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

public class RetentionPolicyView extends View
{
	/**
	 * ID uses the HIDDEN component while Name and Type use TEXT; all three share the LONG type,
	 * both sort orders and the numeric comparator.
	 */
	public final static IConstant$ColumnSpec idColumnSpec = new IConstant$ColumnSpec(0L, "ID",
			"jsp.obs.access.user.backupSets.retentionPolicy.ID", IConstant$DataType.LONG,
			new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN, IConstant$UIComponent.HIDDEN, NUMBER_LOGICAL_COMPARATOR, null, null,
			new LabelInfo("jsp.obs.access.user.backupSets.retentionPolicy.ID", null));

	public final static IConstant$ColumnSpec nameColumnSpec = new IConstant$ColumnSpec(1L, "Name",
			"jsp.obs.access.user.backupSets.retentionPolicy.Name", IConstant$DataType.LONG,
			new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null,
			new LabelInfo("jsp.obs.access.user.backupSets.retentionPolicy.Name", null));

	public final static IConstant$ColumnSpec typeColumnSpec = new IConstant$ColumnSpec(2L, "Type",
			"jsp.obs.access.user.backupSets.retentionPolicy.Type", IConstant$DataType.LONG,
			new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null,
			new LabelInfo("jsp.obs.access.user.backupSets.retentionPolicy.Type", null));

	/**
	 * Order matches spec ids 0, 1, 2, and getColumnsSpec returns this array. It must stay below
	 * the three specs, or it would pick up nulls.
	 */
	public final static IConstant$ColumnSpec[] columnsSpec = {idColumnSpec, nameColumnSpec, typeColumnSpec};

	/**
	 * The id negates the next SEQ value. The view sits at position 5 with no criteria and style
	 * PUBLIC_ACCESS, and only the ID column carries a sort: ascending at index 0.
	 */
	public final static RetentionPolicyView allView = new RetentionPolicyView(-SEQ.next(), "All", 5, null,
			"PUBLIC_ACCESS", true, true,
			new IConstant$Column(idColumnSpec, false, true, 0, IConstant$SortOrder.ASCEND),
			new IConstant$Column(nameColumnSpec, true, false),
			new IConstant$Column(typeColumnSpec, true, false));

	public final static RetentionPolicyView defaultViews[] = {allView};

	public RetentionPolicyView(long id, String name, int position, IConstant$Criteria criteria, String style, boolean selectable,
			boolean editable, IConstant$Column... columns)
	{
		// The query source is fixed to BOCResponseTable whatever the caller is building, so it
		// always agrees with getTableName.
		super(id, name, new StringSQL("BOCResponseTable"), position, criteria, columns, style, selectable, editable);
	}

	public RetentionPolicyView[] getViews()
	{
		// Hands back the static array itself, not a copy, so writing into it changes the defaults
		// for every caller.
		return defaultViews;
	}

	@Override
	public String getTableName()
	{
		return "BOCResponseTable";
	}

	@Override
	public IConstant$ColumnSpec[] getColumnsSpec()
	{
		return columnsSpec;
	}
	
	protected RetentionPolicyView createView(long id, String name, String type, int position, IConstant$Criteria criteria, String owner, boolean lock, boolean space, IConstant$Criteria ownership, IConstant$Column[] columns)
	{
		// Type and ownership are dropped; owner, lock and space are passed on as style, selectable
		// and editable, in that order.
		return new RetentionPolicyView(id, name, position, criteria, owner, lock, space, columns);
	}

	@Override
	protected View newView(long id, String name, String type, int position, IConstant$Criteria criteria, String owner, boolean lock, boolean space, IConstant$Criteria ownership, IConstant$Column[] columns)
	{
		return createView(id, name, type, position, criteria, owner, lock, space, ownership, columns);
	}

	@Override
	public View[] getDefaultViews()
	{
		return getViews();
	}
}
