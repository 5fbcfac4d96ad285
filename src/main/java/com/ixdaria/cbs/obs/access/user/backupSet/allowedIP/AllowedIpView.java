/*
 * Describes the allowed IP table for the list framework with three LONG column specs compared
 * numerically: a hidden ID plus From and To. It also defines one built-in "All" view that shows
 * five rows sorted by ID. The rows come from BOCResponseTable, which is given to the superclass as
 * StringSQL and returned by getTableName. getDefaultViews hands out the shared one-element
 * allViewArray, and createView routes through newView so that new views stay AllowedIpView
 * instances.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.allowedIP;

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

public class AllowedIpView extends View
{

	// Constants

	public static final IConstant$ColumnSpec idColumn =
		new IConstant$ColumnSpec(
		0,
		"ID",
		"jsp.obs.access.user.backupSets.allowedIP.ID",
		IConstant$DataType.LONG,
		new IConstant$SortOrder[]
		{
			IConstant$SortOrder.ASCEND,
			IConstant$SortOrder.DESCEND
		},
		IConstant$Format.PLAIN,
		IConstant$UIComponent.HIDDEN, NUMBER_LOGICAL_COMPARATOR,
		null,
		null, new LabelInfo("jsp.obs.access.user.backupSets.allowedIP.ID", null));

	public static final IConstant$ColumnSpec fromColumn =
		new IConstant$ColumnSpec(
		1,
		"From",
		"jsp.obs.access.user.backupSets.allowedIP.From",
		IConstant$DataType.LONG,
		new IConstant$SortOrder[]
		{
			IConstant$SortOrder.ASCEND,
			IConstant$SortOrder.DESCEND
		},
		IConstant$Format.PLAIN,
		IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR,
		null,
		null, new LabelInfo("jsp.obs.access.user.backupSets.allowedIP.From", null));

	public static final IConstant$ColumnSpec toColumn =
		new IConstant$ColumnSpec(
		2,
		"To",
		"jsp.obs.access.user.backupSets.allowedIP.To",
		IConstant$DataType.LONG,
		new IConstant$SortOrder[]
		{
			IConstant$SortOrder.ASCEND,
			IConstant$SortOrder.DESCEND
		},
		IConstant$Format.PLAIN,
		IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR,
		null,
		null, new LabelInfo("jsp.obs.access.user.backupSets.allowedIP.To", null));


	/**
	 * Each spec's first argument (0, 1, 2) equals its index in this array.
	 */
	public static final IConstant$ColumnSpec[] columnSpecs = new IConstant$ColumnSpec[]
	{
		idColumn,
		fromColumn,
		toColumn
	};

	// ALL VIEW
	public static final AllowedIpView allView =
		new AllowedIpView(
		-SEQ.next(),
		"All",
		5,
		null,
		"PUBLIC_ACCESS",
		true,
		true,
		new IConstant$Column(idColumn, false, true, 0, IConstant$SortOrder.ASCEND),
		new IConstant$Column(fromColumn, true, false),
		new IConstant$Column(toColumn, true, false));


	/**
	 * Static fields initialise top to bottom, so the specs must come before allView and allView
	 * before this array, or null would be stored.
	 */
	public static final AllowedIpView[] allViewArray = new AllowedIpView[]
	{
		allView
	};

	// Constructors
	public AllowedIpView(
		long id,
		String name,
		int pageSize,
		IConstant$Criteria criteria,
		String description,
		boolean defaultView,
		boolean enabled,
		IConstant$Column... columns)
	{
		// The SQL source is fixed to BOCResponseTable; callers cannot choose another table.
		super(
			id,
			name,
			new StringSQL("BOCResponseTable"),
			pageSize,
			criteria,
			columns,
			description,
			defaultView,
			enabled);
	}

	// Business Methods
	public AllowedIpView[] getViews()
	{
		// Every call returns the same static array, so a caller that changes its element changes
		// it for all callers.
		return allViewArray;
	}

	@Override
	public String getTableName()
	{
		return "BOCResponseTable";
	}

	@Override
	public IConstant$ColumnSpec[] getColumnsSpec()
	{
		return columnSpecs;
	}

	protected AllowedIpView newView(
		long id,
		String name,
		String tableName,
		int pageSize,
		IConstant$Criteria criteria,
		String description,
		boolean defaultView,
		boolean enabled,
		IConstant$Criteria showCriteria,
		IConstant$Column[] columns)
	{
		// The constructor supplies BOCResponseTable itself, so the view built here always uses
		// that table.
		return new AllowedIpView(id, name, pageSize, criteria, description, defaultView, enabled, columns);
	}

	@Override
	protected View createView(long id, String name, String tableName, int pageSize, IConstant$Criteria criteria, String description, boolean defaultView, boolean enabled, IConstant$Criteria showCriteria, IConstant$Column[] columns)
	{

		// Returning newView's result keeps the created view typed as AllowedIpView.
		return newView(id, name, tableName, pageSize, criteria, description, defaultView, enabled, showCriteria, columns);
	}

	@Override
	public View[] getDefaultViews()
	{
		// Yields allViewArray, so the only default view is allView.
		return getViews();
	}
}
