/*
 * Describes per-day upload usage as a list view. TABLE is an SQL subquery that folds BACKUP_JOB
 * into one row per login name, backup set, destination and UTC start day. The column specs map its
 * result columns to labels, types and components, and DEFAULT_VIEW, the single entry of VIEWS,
 * chooses the shown columns and their order. withCriteria and newView build copies over the same
 * subquery, so all UsageViews read the same grouped rows and differ only in criteria, paging,
 * access and layout.
 */
package com.ixdaria.cbs.obs.access.user.statistics;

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
 * A backup user's data uploaded per day, backup set and destination: the backup jobs (BACKUP_JOB) summed by the day they started (UTC).
 */
public class UsageView extends View<UsageView, IConstant$Criteria>
{
    /**
     * DAY reads START_TIME as milliseconds. Dividing by 1000 gives Unix seconds, and SQLite's date
     * with 'unixepoch' turns them into UTC 'YYYY-MM-DD' text; for example, 86400000 becomes
     * '1970-01-02'. Jobs of the same user, set and destination on that day fold into one row with
     * their count and upload sum.
     */
    public static final String TABLE = "(SELECT MIN(ROWID) AS ID, LOGIN_NAME, BSET_ID, DEST_ID, date(START_TIME / 1000, 'unixepoch') AS DAY, COUNT(*) AS JOBS, SUM(UPLOADED_SIZE) AS UPLOADED FROM BACKUP_JOB GROUP BY LOGIN_NAME, BSET_ID, DEST_ID, DAY)";

    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "GLOBAL.General.ID", IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    /**
     * Typed STRING because DAY is date text. Its 'YYYY-MM-DD' form sorts as text in date order.
     */
    public static final IConstant$ColumnSpec DAY_COLUMN = column(1L, "DAY", "jsp.obs.access.user.statistics.Day", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec DESTINATION_COLUMN = column(2L, "DEST_ID", "jsp.obs.access.user.report.Destination", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec JOBS_COLUMN = column(3L, "JOBS", "jsp.obs.access.user.statistics.Jobs", IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec UPLOADED_COLUMN = column(4L, "UPLOADED", "jsp.obs.access.user.report.UploadedSize", IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(5L, "LOGIN_NAME", "GLOBAL.UserProfile.LoginName", IConstant$DataType.STRING, IConstant$UIComponent.HIDDEN);

    /**
     * LOGIN_NAME and BSET_ID are HIDDEN specs that DEFAULT_VIEW's layout leaves out. Rows still
     * carry them because the subquery groups by both.
     */
    public static final IConstant$ColumnSpec BACKUP_SET_COLUMN = column(6L, "BSET_ID", "jsp.obs.access.user.report.BackupSet", IConstant$DataType.STRING, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, DAY_COLUMN, DESTINATION_COLUMN, JOBS_COLUMN, UPLOADED_COLUMN, LOGIN_NAME_COLUMN, BACKUP_SET_COLUMN};

    /**
     * Sorts on DAY ascending at sort position 0, so days come oldest first. The ID column is built
     * with false, true, unlike the shown columns.
     */
    public static final UsageView DEFAULT_VIEW = new UsageView(-SEQ.next(), "All", 100, null, "PUBLIC_ACCESS", true, false,
        new IConstant$Column(ID_COLUMN, false, true),
        new IConstant$Column(DAY_COLUMN, true, false, 0, IConstant$SortOrder.ASCEND),
        new IConstant$Column(DESTINATION_COLUMN, true, false),
        new IConstant$Column(JOBS_COLUMN, true, false),
        new IConstant$Column(UPLOADED_COLUMN, true, false));

    public static final UsageView[] VIEWS = {DEFAULT_VIEW};

    public UsageView(long id, String name, int itemsPerPage, IConstant$Criteria criteria, String accessLevel, boolean visible, boolean editable,
        IConstant$Column... columns)
    {
        super(id, name, new StringSQL(TABLE), itemsPerPage, criteria, columns, accessLevel, visible, editable);
    }

    /**
     * This view with the given criteria.
     */
    public UsageView withCriteria(IConstant$Criteria criteria)
    {
        // Keeps the ID, name, paging, access level and flags, and copies the current layout into
        // an array, so only the criteria differ.
        return new UsageView(getId(), getName(), getItemsPerPage(), criteria, getAccessLevel(), isVisible(), isEditable(),
            getLayout().toArray(new IConstant$Column[0]));
    }

    @Override
    public String getTableName()
    {
        return TABLE;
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
        // labelRes and dependencyCriteria are dropped; the new view keeps every other argument.
        return new UsageView(id, name, itemsPerPage, criteria, accessLevel, visible, editable, columns);
    }
}
