/*
 * Describes a list view over the MobileBackupTable table with three columns: a hidden numeric ID,
 * then device name and backup destination as text. The static column specs are shared by every
 * instance through getColumnsSpec. A single static "All" view is what getDefaultViews returns. The
 * superclass builds further instances through createView, which forwards to newView; these keep
 * the same table and column specs but take the caller's name, sort column, criteria and columns.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import com.ixdaria.atl.jsp.IConstant;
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

public class MobileBackupView extends View
{

	/**
	 * The first constructor argument is the column position. The ID is typed LONG and uses a
	 * HIDDEN component, so it is carried with each row without being shown.
	 */
	public static final IConstant$ColumnSpec idColumnSpec = new IConstant$ColumnSpec(0, "ID",
			"jsp.obs.access.user.ID", IConstant$DataType.LONG,
			new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN, IConstant$UIComponent.HIDDEN, NUMBER_LOGICAL_COMPARATOR, null,
			null, new LabelInfo("jsp.obs.access.user.ID", null));

	public static final IConstant$ColumnSpec deviceNameColumnSpec = new IConstant$ColumnSpec(1,
			"DeviceName", "jsp.obs.access.user.DeviceName", IConstant$DataType.STRING,
			new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, STRING_LOGICAL_COMPARATOR, null,
			null, new LabelInfo("jsp.obs.access.user.DeviceName", null));

	public static final IConstant$ColumnSpec backupDestinationColumnSpec = new IConstant$ColumnSpec(
			2, "BackupDestination", "jsp.obs.access.user.BackupDestination",
			IConstant$DataType.STRING,
			new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, STRING_LOGICAL_COMPARATOR, null,
			null, new LabelInfo("jsp.obs.access.user.BackupDestination", null));

	/**
	 * Array order matches the positions 0, 1, 2 given in each spec.
	 */
	public static final IConstant$ColumnSpec[] columnSpecs = new IConstant$ColumnSpec[] {
			idColumnSpec, deviceNameColumnSpec, backupDestinationColumnSpec};

	/**
	 * Static fields initialize in textual order, so this must stay below the specs; placed above
	 * them, each Column would receive a null spec. The id is the negation of SEQ.next(). Only the
	 * ID column gets the extra position 0 and ascending order arguments.
	 */
	public static final MobileBackupView allView = new MobileBackupView(-SEQ.next(), "All", 5, null,
			"PUBLIC_ACCESS", true, true, new IConstant$Column(idColumnSpec, false, true, 0,
					IConstant$SortOrder.ASCEND), new IConstant$Column(deviceNameColumnSpec, true,
					false), new IConstant$Column(backupDestinationColumnSpec, true, false));

	public static final MobileBackupView[] allViews = new MobileBackupView[] {allView};

	public MobileBackupView(long id, String name, int sortColumn, IConstant$Criteria criteria,
			String instanceID, boolean defaultView, boolean allowChange, IConstant$Column... columns)
	{
		// The same table name is returned by getTableName, so the two strings must change
		// together.
		super(id, name, new StringSQL("MobileBackupTable"), sortColumn, criteria, columns,
				instanceID, defaultView, allowChange);
	}

	public MobileBackupView[] getAllViews()
	{
		return allViews;
	}

	@Override
	public String getTableName()
	{
		return "MobileBackupTable";
	}

	/**
	 * The client argument becomes the new view's instanceID; the instanceID and
	 * levelAccessCriteria arguments are not used.
	 */
	protected MobileBackupView newView(long id, String name, String instanceID, int sortColumn,
			IConstant$Criteria criteria, String client, boolean defaultView, boolean allowChange,
			IConstant$Criteria levelAccessCriteria, IConstant$Column[] columns)
	{
		return new MobileBackupView(id, name, sortColumn, criteria, client, defaultView,
				allowChange, columns);
	}

	@Override
	public IConstant$ColumnSpec[] getColumnsSpec()
	{
		return columnSpecs;
	}

	@Override
	protected View createView(long id, String name, String instanceID, int sortColumn,
			IConstant$Criteria criteria, String client, boolean defaultView, boolean allowChange,
			IConstant$Criteria levelAccessCriteria, IConstant$Column[] columns)
	{
		return newView(id, name, instanceID, sortColumn, criteria, client, defaultView, allowChange,
				levelAccessCriteria, columns);
	}

	@Override
	public View[] getDefaultViews()
	{
		// Returns the shared static array, so a change to its elements affects every caller.
		return getAllViews();
	}
}
