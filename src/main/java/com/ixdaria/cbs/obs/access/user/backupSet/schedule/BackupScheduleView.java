/*
 * Describes the backup-schedule table listing: ID, Name and Type column specs plus a single "All"
 * view, with BOCResponseTable as the data source. Java initialises the statics top to bottom, so
 * the specs must precede columnsSpec and allView, and allView must precede defaultViews. Copies of
 * a view are made through newView, which delegates to createView and then to the public
 * constructor.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.schedule;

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

public class BackupScheduleView extends View
{
	/**
	 * Every spec here is LONG with the numeric comparator and both sort orders. ID differs only in
	 * using the HIDDEN component.
	 */
	public final static IConstant$ColumnSpec idColumnSpec = new IConstant$ColumnSpec(0L, "ID",
			"jsp.obs.access.user.backupSets.backupSchedule.ID", IConstant$DataType.LONG,
			new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN, IConstant$UIComponent.HIDDEN, NUMBER_LOGICAL_COMPARATOR, null, null,
			new LabelInfo("jsp.obs.access.user.backupSets.backupSchedule.ID", null));

	/**
	 * The resource key and the LabelInfo key differ here ("schedule" against "backupSchedule"),
	 * while the other two specs use the same key in both places.
	 */
	public final static IConstant$ColumnSpec nameColumnSpec = new IConstant$ColumnSpec(1L, "Name",
			"jsp.obs.access.user.backupSets.schedule.Name", IConstant$DataType.LONG,
			new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null,
			new LabelInfo("jsp.obs.access.user.backupSets.backupSchedule.Name", null));

	public final static IConstant$ColumnSpec typeColumnSpec = new IConstant$ColumnSpec(2L, "Type",
			"jsp.obs.access.user.backupSets.backupSchedule.Type", IConstant$DataType.LONG,
			new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
			IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, NUMBER_LOGICAL_COMPARATOR, null, null,
			new LabelInfo("jsp.obs.access.user.backupSets.backupSchedule.Type", null));

	public final static IConstant$ColumnSpec[] columnsSpec = {idColumnSpec, nameColumnSpec, typeColumnSpec};

	/**
	 * A negated SEQ value becomes the id. Position 5, no criteria, PUBLIC_ACCESS style, selectable
	 * and editable; the ID column is the one sorted, ascending at index 0.
	 */
	public final static BackupScheduleView allView = new BackupScheduleView(-SEQ.next(), "All", 5, null,
			"PUBLIC_ACCESS", true, true,
			new IConstant$Column(idColumnSpec, false, true, 0, IConstant$SortOrder.ASCEND),
			new IConstant$Column(nameColumnSpec, true, false),
			new IConstant$Column(typeColumnSpec, true, false));

	public final static BackupScheduleView[] defaultViews = {allView};

	public BackupScheduleView(long id, String name, int position, IConstant$Criteria criteria, String style, boolean selectable, 
			boolean editable, IConstant$Column... columns)
	{
		// Always passes BOCResponseTable as the source, ignoring any table choice, which keeps it
		// in line with getTableName.
		super(id, name, new StringSQL("BOCResponseTable"), position, criteria, columns, style, selectable, editable);
	}

	public BackupScheduleView[] getViews()
	{
		// Returns the shared static array directly, so changes made through the result are seen
		// everywhere.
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

	protected BackupScheduleView createView(long id, String name, String type, int position, IConstant$Criteria criteria, String owner, boolean lock, boolean space, IConstant$Criteria ownership, IConstant$Column[] columns)
	{
		// Only owner, lock and space reach the new view, as style, selectable and editable; type
		// and ownership are discarded.
		return new BackupScheduleView(id, name, position, criteria, owner, lock, space, columns);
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
