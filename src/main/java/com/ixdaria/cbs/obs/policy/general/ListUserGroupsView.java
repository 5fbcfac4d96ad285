/*
 * Describes how the user-groups list table is laid out. Three column specs (ID, Name, Owner) are
 * built as static constants, and one shared all-columns view is built from them and exposed as the
 * only default view. Each instance reads from the table named BOCResponseTable. When the View
 * framework asks for a copy through newView, the request is routed through createView back into
 * this class's own constructor.
 */
package com.ixdaria.cbs.obs.policy.general;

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

public class ListUserGroupsView extends View<ListUserGroupsView, IConstant$Criteria>
{
	/**
	 * The ID column is LONG with the numeric comparators; the name and owner columns hold text and
	 * are STRING with the string comparators.
	 */
	public final static IConstant$ColumnSpec idColumn 
		= new IConstant$ColumnSpec(0L, "ID", "jsp.obs.policy.general.ListUserGroups.ID", IConstant$DataType.LONG, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.policy.general.ListUserGroups.ID", null));
	
	public final static IConstant$ColumnSpec nameColumn
		= new IConstant$ColumnSpec(1L, "Name", "jsp.obs.policy.ListUserGroups.Name", IConstant$DataType.STRING, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, STRING_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.policy.general.ListUserGroups.Name", null));
	
	public final static IConstant$ColumnSpec ownerColumn
		= new IConstant$ColumnSpec(2L, "Owner", "jsp.obs.policy.ListUserGroups.Owner", IConstant$DataType.STRING, new IConstant$SortOrder[] { IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND }, IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, STRING_LOGICAL_COMPARATOR, null, null, new LabelInfo("jsp.obs.policy.general.ListUserGroups.Owner", null));
	
	/**
	 * The array order (ID, Name, Owner) matches the numeric IDs 0, 1 and 2 given to the specs.
	 * getColumnsSpec returns this array as is.
	 */
	public final static IConstant$ColumnSpec[] columnSpecs
		= new IConstant$ColumnSpec[] {
		idColumn,
		nameColumn,
		ownerColumn
	};
	
	/**
	 * Static fields initialise in textual order. This view must stay below the three column specs,
	 * or it would be built from null specs. It must also stay above the views array, or that array
	 * would hold null. It gets a negated SEQ value as its ID, 5 rows per page, no initial criteria
	 * and PUBLIC_ACCESS, and it is both shared and locked. The ID column carries the flag pair
	 * (false, true), while Name and Owner carry (true, false).
	 */
	public final static ListUserGroupsView allColumnsView
		= new ListUserGroupsView(
			-SEQ.next(),
			"All Columns View",
			5,
			null,
			"PUBLIC_ACCESS",
			true,
			true,
			new IConstant$Column(idColumn, false, true),
			new IConstant$Column(nameColumn, true, false),
			new IConstant$Column(ownerColumn, true, false));

	public final static ListUserGroupsView[] views = new ListUserGroupsView[]
	{
		allColumnsView
	};

	/**
	 * Every view made here reads BOCResponseTable. The same literal is returned by getTableName,
	 * so the two must be changed together.
	 */
	public ListUserGroupsView(long id, String name, int rowsPerPage, IConstant$Criteria initialCriteria, String access, boolean isShared, boolean locked, IConstant$Column... columns)
	{
		super(
			id,
			name,
			new StringSQL("BOCResponseTable"),
			rowsPerPage,
			initialCriteria,
			columns,
			access,
			isShared,
			locked);
	}
	
	public ListUserGroupsView[] getViews()
	{
		return views;
	}

	/* (non-Javadoc)
	 * @see com.ixdaria.atl.jsp.View#getTableName()
	 */
	@Override
	public String getTableName()
	{
		return "BOCResponseTable";
	}
	
	/* (non-Javadoc)
	 * @see com.ixdaria.atl.jsp.View#getColumnsSpec()
	 */
	@Override
	public IConstant$ColumnSpec[] getColumnsSpec()
	{
		return columnSpecs;
	}

	/**
	 * The tableName and alwaysApplyCriteria arguments are dropped, because the constructor fixes
	 * the table and has no parameter for always-applied criteria.
	 */
	protected ListUserGroupsView createView(long id, String name, String tableName, int rowsPerPage, IConstant$Criteria initialCriteria, String access, boolean isShared, boolean locked, IConstant$Criteria alwaysApplyCriteria, IConstant$Column[] columns)
	{
		return new ListUserGroupsView(id, name, rowsPerPage, initialCriteria, access, isShared, locked, columns);
	}
	
	@Override
	protected View newView(long id, String name, String tableName, int rowsPerPage, IConstant$Criteria initialCriteria, String access, boolean isShared, boolean locked, IConstant$Criteria alwaysApplyCriteria, IConstant$Column[] columns)
	{
		return createView(id, name, tableName, rowsPerPage, initialCriteria, access, isShared, locked, alwaysApplyCriteria, columns);
	}

	/* (non-Javadoc)
	 * @see com.ixdaria.atl.jsp.View#getDefaultViews()
	 */
	@Override
	public View[] getDefaultViews()
	{
		// Returns the shared static array rather than a fresh one.
		return getViews();
	}
}
