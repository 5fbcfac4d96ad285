/*
 * Describes the backup set summary as a list view. TABLE is an SQL subquery that folds BACKUP_JOB
 * into one row per login name and backup set. The column specs map the subquery's result columns
 * to labels, types and components, and DEFAULT_VIEW, the single entry of VIEWS, picks which
 * columns show and how they sort. withCriteria and newView build copies over the same subquery, so
 * every SummaryView reads the same grouped rows and differs only in criteria, paging, access and
 * layout.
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
 * A backup user's backup sets: their number of backup jobs, data uploaded and last backup start (BACKUP_JOB).
 */
public class SummaryView extends View<SummaryView, IConstant$Criteria>
{
    /**
     * Each row totals one set's jobs. For example, three jobs of one user on one set that uploaded
     * 10, 20 and 5 bytes give one row with JOBS 3, UPLOADED 35 and LAST_START as their largest
     * START_TIME. MIN(ROWID) gives each grouped row an ID.
     */
    public static final String TABLE = "(SELECT MIN(ROWID) AS ID, LOGIN_NAME, BSET_ID, COUNT(*) AS JOBS, SUM(UPLOADED_SIZE) AS UPLOADED, MAX(START_TIME) AS LAST_START FROM BACKUP_JOB GROUP BY LOGIN_NAME, BSET_ID)";

    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "GLOBAL.General.ID", IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec BACKUP_SET_COLUMN = column(1L, "BSET_ID", "jsp.obs.access.user.report.BackupSet", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec JOBS_COLUMN = column(2L, "JOBS", "jsp.obs.access.user.statistics.Jobs", IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec UPLOADED_COLUMN = column(3L, "UPLOADED", "jsp.obs.access.user.report.UploadedSize", IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec LAST_START_COLUMN = column(4L, "LAST_START", "jsp.obs.access.user.statistics.LastStart", IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    /**
     * Typed HIDDEN and left out of DEFAULT_VIEW's layout, while the subquery still returns
     * LOGIN_NAME on every row.
     */
    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(5L, "LOGIN_NAME", "GLOBAL.UserProfile.LoginName", IConstant$DataType.STRING, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, BACKUP_SET_COLUMN, JOBS_COLUMN, UPLOADED_COLUMN, LAST_START_COLUMN, LOGIN_NAME_COLUMN};

    /**
     * The ID column is the one built with false, true, unlike the shown columns. The backup set
     * column has sort position 0 and ascending order, so rows come ordered by BSET_ID.
     */
    public static final SummaryView DEFAULT_VIEW = new SummaryView(-SEQ.next(), "All", 100, null, "PUBLIC_ACCESS", true, false,
        new IConstant$Column(ID_COLUMN, false, true),
        new IConstant$Column(BACKUP_SET_COLUMN, true, false, 0, IConstant$SortOrder.ASCEND),
        new IConstant$Column(JOBS_COLUMN, true, false),
        new IConstant$Column(UPLOADED_COLUMN, true, false),
        new IConstant$Column(LAST_START_COLUMN, true, false));

    public static final SummaryView[] VIEWS = {DEFAULT_VIEW};

    public SummaryView(long id, String name, int itemsPerPage, IConstant$Criteria criteria, String accessLevel, boolean visible, boolean editable,
        IConstant$Column... columns)
    {
        super(id, name, new StringSQL(TABLE), itemsPerPage, criteria, columns, accessLevel, visible, editable);
    }

    /**
     * This view with the given criteria.
     */
    public SummaryView withCriteria(IConstant$Criteria criteria)
    {
        // Keeps the ID, name, paging, access level and flags, and copies the current layout into
        // an array, so only the criteria differ.
        return new SummaryView(getId(), getName(), getItemsPerPage(), criteria, getAccessLevel(), isVisible(), isEditable(),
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
        // labelRes and dependencyCriteria are not passed on; the new view keeps every other
        // argument.
        return new SummaryView(id, name, itemsPerPage, criteria, accessLevel, visible, editable, columns);
    }
}
