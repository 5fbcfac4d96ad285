/*
 * Describes the cloud storage usage table. TABLE_SQL walks each settings row's Destination array
 * with json_each and keeps the entries whose Type is neither empty, Local nor OBS. It names the
 * set from BACKUP_SET, or falls back to the set's ID when no such row exists, and sums the
 * UPLOADED_SIZE of that user's jobs for the set and the destination's ID. The column specs'
 * database names match the SQL aliases, so ShowSystemStatus can copy each result row into the
 * table by name; the view runs no query of its own.
 */
package com.ixdaria.cbs.system.system;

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
 * Columns and view of the cloud storage usage of the storage tab: each cloud storage destination of
 * the backup users' backup sets (their settings' "Destination" items whose "Type" is a cloud
 * kind), with the bytes the set's backup jobs uploaded to it. The rows are read by
 * ShowSystemStatus.
 */
public class ListCloudStorageUsageView extends View<ListCloudStorageUsageView, IConstant$Criteria>
{
    /**
     * One row per cloud destination: its user, backup set, name, kind and the bytes uploaded to it.
     * Local destinations and this server (OBS) are not cloud storage.
     */
    public static final String TABLE_SQL = "SELECT S.LOGIN_NAME AS \"LoginName\", COALESCE(B.NAME, S.ID) AS \"BackupSet\", "
        + "json_extract(D.value, '$.Name') AS \"Destination\", json_extract(D.value, '$.Type') AS \"Storage\", "
        + "(SELECT COALESCE(SUM(J.UPLOADED_SIZE), 0) FROM BACKUP_JOB J WHERE J.LOGIN_NAME = S.LOGIN_NAME AND J.BSET_ID = S.ID "
        + "AND J.DEST_ID = json_extract(D.value, '$.ID')) AS \"Used\" "
        + "FROM BACKUP_SET_SETTINGS S JOIN json_each(S.SETTINGS, '$.Destination') D LEFT JOIN BACKUP_SET B ON B.LOGIN_NAME = S.LOGIN_NAME AND B.ID = S.ID "
        + "WHERE COALESCE(json_extract(D.value, '$.Type'), '') NOT IN ('', 'Local', 'OBS') ORDER BY S.LOGIN_NAME, S.ID, D.key";

    /**
     * TABLE_SQL does not produce this column; ShowSystemStatus.fill gives it each row's position,
     * 0, 1, 2 and so on.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.system.dashboard.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(1L, "LoginName", "jsp.cbs.monitor.rps.LoginName", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec BACKUP_SET_COLUMN = column(2L, "BackupSet", "jsp.system.system.storages.BackupSet", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec DESTINATION_COLUMN = column(3L, "Destination", "jsp.system.system.storages.Destination",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec STORAGE_COLUMN = column(4L, "Storage", "jsp.system.system.storages.CloudStorage", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    /**
     * The summed uploaded bytes, which COALESCE turns into 0 for a destination that no job has
     * used yet.
     */
    public static final IConstant$ColumnSpec USED_COLUMN = column(5L, "Used", "jsp.system.system.Used", IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, LOGIN_NAME_COLUMN, BACKUP_SET_COLUMN, DESTINATION_COLUMN, STORAGE_COLUMN,
        USED_COLUMN};

    /**
     * Sorted ascending on the hidden ID column; since fill numbers rows in result order, the rows
     * keep the SQL's order by user, set and position in the Destination array.
     */
    public static final ListCloudStorageUsageView DEFAULT_VIEW = new ListCloudStorageUsageView(-SEQ.next(), "All", null,
        new IConstant$Column(ID_COLUMN, false, true, 0, IConstant$SortOrder.ASCEND), new IConstant$Column(LOGIN_NAME_COLUMN, true, false),
        new IConstant$Column(BACKUP_SET_COLUMN, true, false), new IConstant$Column(DESTINATION_COLUMN, true, false),
        new IConstant$Column(STORAGE_COLUMN, true, false), new IConstant$Column(USED_COLUMN, true, false));

    public ListCloudStorageUsageView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Passes an empty StringSQL, so the view has no query of its own and its rows come only
        // from what is set on the bean.
        super(id, name, new StringSQL(""), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    @Override
    public String getTableName()
    {
        // BACKUP_SET_SETTINGS is the table that TABLE_SQL reads from.
        return "BACKUP_SET_SETTINGS";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        return new View[] {DEFAULT_VIEW};
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // Only the id, name, criteria and columns carry over; the page size and access level
        // always come back as the constructor's DEFAULT_ITEMS_PER_PAGE and PUBLIC_ACCESS, whatever
        // was asked for.
        return new ListCloudStorageUsageView(id, name, criteria, columns);
    }
}
