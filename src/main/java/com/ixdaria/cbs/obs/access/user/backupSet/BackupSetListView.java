/*
 * Defines the five columns of the BACKUP_SET list and two views on them: DEFAULT_VIEW with all
 * five and RESTORE_VIEW without DATA_SIZE. Both views sort by the hidden ROWID column ascending.
 * The constructor fixes the table, page size, public access level and the visible and editable
 * flags for every view. A view that newView rebuilds keeps only its id, name, criteria and
 * columns.
 */
package com.ixdaria.cbs.obs.access.user.backupSet;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * Columns and views of a backup user's backup sets (the BACKUP_SET table): the set's ID, name and
 * last backup, and (default view) the size of its data in the user's home as last counted; the
 * restore view shows no size.
 */
public class BackupSetListView extends View<BackupSetListView, IConstant$Criteria>
{
    /**
     * ROWID, not ID, is the hidden column and the sort key. The visible ID column holds the set's
     * ID as a string.
     */
    public static final IConstant$ColumnSpec ROW_COLUMN = column(0L, "ROWID", "GLOBAL.General.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec ID_COLUMN = column(1L, "ID", "jsp.obs.access.user.backupSets.ID", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec NAME_COLUMN = column(2L, "NAME", "jsp.obs.access.user.backupSets.general.Name", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec LAST_BACKUP_COLUMN = column(3L, "LAST_BACKUP_START_TIME", "jsp.obs.access.user.backupSets.LastBackup",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    /**
     * Only DATA_SIZE is typed LONG. The last backup start time is typed as a string, so it is
     * handled as text.
     */
    public static final IConstant$ColumnSpec DATA_SIZE_COLUMN = column(4L, "DATA_SIZE", "jsp.obs.access.user.backupSets.DataSize", IConstant$DataType.LONG,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ROW_COLUMN, ID_COLUMN, NAME_COLUMN, LAST_BACKUP_COLUMN, DATA_SIZE_COLUMN};

    public static final BackupSetListView DEFAULT_VIEW = new BackupSetListView(-SEQ.next(), "All", null, new IConstant$Column(ROW_COLUMN, false, true, 0,
        IConstant$SortOrder.ASCEND), new IConstant$Column(ID_COLUMN, true, false), new IConstant$Column(NAME_COLUMN, true, false),
        new IConstant$Column(LAST_BACKUP_COLUMN, true, false), new IConstant$Column(DATA_SIZE_COLUMN, true, false));

    /**
     * Identical to DEFAULT_VIEW except for the missing data size column.
     */
    public static final BackupSetListView RESTORE_VIEW = new BackupSetListView(-SEQ.next(), "Restore", null, new IConstant$Column(ROW_COLUMN, false, true, 0,
        IConstant$SortOrder.ASCEND), new IConstant$Column(ID_COLUMN, true, false), new IConstant$Column(NAME_COLUMN, true, false),
        new IConstant$Column(LAST_BACKUP_COLUMN, true, false));

    /**
     * DEFAULT_VIEW comes first, then RESTORE_VIEW.
     */
    public static final BackupSetListView[] VIEWS = {DEFAULT_VIEW, RESTORE_VIEW};

    public BackupSetListView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Every view is public, visible and editable with DEFAULT_ITEMS_PER_PAGE rows per page,
        // whatever a caller might want.
        super(id, name, new StringSQL("BACKUP_SET"), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, true);
    }

    @Override
    public String getTableName()
    {
        return "BACKUP_SET";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        return VIEWS;
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // The itemsPerPage, accessLevel, visible, editable, labelRes and dependencyCriteria passed
        // in are dropped, and the constructor's fixed values apply instead.
        return new BackupSetListView(id, name, criteria, columns);
    }
}
