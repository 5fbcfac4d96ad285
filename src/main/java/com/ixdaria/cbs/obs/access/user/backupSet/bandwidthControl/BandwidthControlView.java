/*
 * Describes the bandwidth control table for the list framework with four column specs: a hidden ID
 * plus Name, Type and Maximum Transfer rate, each typed LONG with a numeric comparator. It also
 * defines one built-in "All" view of five rows sorted by ID ascending. The rows come from
 * BOCResponseTable, which is passed to the superclass as StringSQL and returned by getTableName.
 * getDefaultViews returns the shared one-element allViewArray, and createView builds further views
 * through newView so they remain BandwidthControlView instances.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.bandwidthControl;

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

	public class BandwidthControlView extends View
	{
	
	// Constants
	
	public static final IConstant$ColumnSpec idColumn =
		new IConstant$ColumnSpec(
		0,
		"ID",
		"jsp.obs.access.user.backupSets.bandwidthControl.ID",
		IConstant$DataType.LONG,
		new IConstant$SortOrder[]
		{
			IConstant$SortOrder.ASCEND,
			IConstant$SortOrder.DESCEND
		},
		IConstant$Format.PLAIN,
		IConstant$UIComponent.HIDDEN, NUMBER_LOGICAL_COMPARATOR,
		null,
		null, new LabelInfo("jsp.obs.access.user.backupSets.bandwidthControl.ID", null));
	
	/**
	 * Name and Type are shown as TEXT components but share the LONG type and numeric comparator of
	 * the other columns.
	 */
	public static final IConstant$ColumnSpec nameColumn =
		new IConstant$ColumnSpec(
		1,
		"Name",
		"jsp.obs.access.user.backupSets.bandwidthControl.Name",
		IConstant$DataType.LONG,
		new IConstant$SortOrder[]
		{
			IConstant$SortOrder.ASCEND,
			IConstant$SortOrder.DESCEND
		},
		IConstant$Format.PLAIN,
		IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR,
		null,
		null, new LabelInfo("jsp.obs.access.user.backupSets.bandwidthControl.Name", null));
	
	public static final IConstant$ColumnSpec typeColumn =
		new IConstant$ColumnSpec(
		2,
		"Type",
		"jsp.obs.access.user.backupSets.bandwidthControl.Type",
		IConstant$DataType.LONG,
		new IConstant$SortOrder[]
		{
			IConstant$SortOrder.ASCEND,
			IConstant$SortOrder.DESCEND
		},
		IConstant$Format.PLAIN,
		IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR,
		null,
		null, new LabelInfo("jsp.obs.access.user.backupSets.bandwidthControl.Type", null));
	
	/**
	 * Index 3 is the last spec; the leading integers 0 to 3 follow the order of columnSpecs.
	 */
	public static final IConstant$ColumnSpec maxRateColumn =
		new IConstant$ColumnSpec(
		3,
		"Maximum Transfer rate",
		"jsp.obs.access.user.backupSets.bandwidthControl.Max",
		IConstant$DataType.LONG,
		new IConstant$SortOrder[]
		{
			IConstant$SortOrder.ASCEND,
			IConstant$SortOrder.DESCEND
		},
		IConstant$Format.PLAIN,
		IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR,
		null,
		null, new LabelInfo("jsp.obs.access.user.backupSets.bandwidthControl.Max", null));
	
	/**
	 * The order here matches each spec's leading index, and getColumnsSpec returns this exact
	 * array.
	 */
	public static final IConstant$ColumnSpec[] columnSpecs = new IConstant$ColumnSpec[]
	{
		idColumn,
		nameColumn,
		typeColumn,
		maxRateColumn
	};
	
	// ALL VIEW
	public static final BandwidthControlView allView =
		new BandwidthControlView(
		-SEQ.next(),
		"All",
		5,
		null,
		"PUBLIC_ACCESS",
		true,
		true,
		new IConstant$Column(idColumn, false, true, 0, IConstant$SortOrder.ASCEND),
		new IConstant$Column(nameColumn, true, false),
		new IConstant$Column(typeColumn, true, false),
		new IConstant$Column(maxRateColumn, true, false));
	
	/**
	 * Static initialisers run top to bottom, so the four specs and then allView must precede this
	 * array, or it would hold null.
	 */
	public static final BandwidthControlView[] allViewArray = new BandwidthControlView[]
	{
		allView
	};
	
	// Constructors
	public BandwidthControlView(
		long id,
		String name,
		int pageSize,
		IConstant$Criteria criteria,
		String description,
		boolean defaultView,
		boolean enabled,
		IConstant$Column... columns)
	{
		// The table is fixed to BOCResponseTable, whatever the caller passes.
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
	public BandwidthControlView[] getViews()
	{
		// Returns the same static array on every call, so writing into it affects all callers.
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
	
	/**
	 * Builds a fresh view from the given settings; the constructor supplies the table, so the
	 * result always reads BOCResponseTable.
	 */
	protected BandwidthControlView newView(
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
		return new BandwidthControlView(id, name, pageSize, criteria, description, defaultView, enabled, columns);
	}
	
	@Override
	protected View createView(long id, String name, String tableName, int pageSize, IConstant$Criteria criteria, String description, boolean defaultView, boolean enabled, IConstant$Criteria showCriteria, IConstant$Column[] columns)
	{
		// Delegating to newView keeps the created view typed as BandwidthControlView.
		return newView(id, name, tableName, pageSize, criteria, description, defaultView, enabled, showCriteria, columns);
	}
	
	@Override
	public View[] getDefaultViews()
	{
		// The only default view is allView.
		return getViews();
	}
}
