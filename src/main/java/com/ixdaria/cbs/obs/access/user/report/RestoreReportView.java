/*
 * Defines one column set and one layout shared by three views over JOB_REPORT, which differ only
 * in name and in the TYPE their subquery selects: RESTORE, GRANULAR_RESTORE or RESTORE_DRILL. Each
 * view starts with no criteria; forUser copies one with a login-name filter, and newView lets the
 * framework copy it with other settings while keeping its subquery. The three list beans each take
 * one of these views for their tab.
 */
package com.ixdaria.cbs.obs.access.user.report;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$CriteriaParam;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$LogicalComparator;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

/**
 * The restore, granular restore and restore drill reports of a backup user (the JOB_REPORT rows of that TYPE), the latest first.
 */
public class RestoreReportView extends View<RestoreReportView, IConstant$Criteria>
{
    /**
     * Spec ids 0 to 9 follow the order of COLUMN_SPECS.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "GLOBAL.General.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec BACKUP_SET_COLUMN = column(1L, "BSET_ID", "jsp.obs.access.user.report.BackupSet", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec JOB_COLUMN = column(2L, "JOB_ID", "jsp.obs.access.user.report.Job", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec DESTINATION_COLUMN = column(3L, "DEST_ID", "jsp.obs.access.user.report.Destination", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec START_TIME_COLUMN = column(4L, "START_TIME", "jsp.obs.access.user.report.StartTime", IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec END_TIME_COLUMN = column(5L, "END_TIME", "jsp.obs.access.user.report.EndTime", IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec STATUS_COLUMN = column(6L, "STATUS", "jsp.obs.access.user.report.Status", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec FILE_COUNT_COLUMN = column(7L, "FILE_COUNT", "jsp.obs.access.user.report.FileCount", IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec SIZE_COLUMN = column(8L, "SIZE", "jsp.obs.access.user.report.Size", IConstant$DataType.LONG, IConstant$UIComponent.TEXT);

    /**
     * Hidden and absent from layout(), so it never shows but forUser can still filter on it.
     */
    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(9L, "LOGIN_NAME", "GLOBAL.UserProfile.LoginName", IConstant$DataType.STRING, IConstant$UIComponent.HIDDEN);

    /**
     * Holds all ten specs, LOGIN_NAME included, though the layout leaves it out.
     */
    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, BACKUP_SET_COLUMN, JOB_COLUMN, DESTINATION_COLUMN, START_TIME_COLUMN, END_TIME_COLUMN, STATUS_COLUMN, FILE_COUNT_COLUMN, SIZE_COLUMN, LOGIN_NAME_COLUMN};

    /**
     * The columns each restore tab shows, the latest start first.
     */
    private static IConstant$Column[] layout()
    {
        // Builds new Column objects on every call, so the three views never share a layout array
        // or its entries. START_TIME carries IConstant$SortOrder.DESCEND, the layout's only sort.
        return new IConstant$Column[] {new IConstant$Column(ID_COLUMN, false, true),
            new IConstant$Column(BACKUP_SET_COLUMN, true, false),
            new IConstant$Column(JOB_COLUMN, true, false),
            new IConstant$Column(DESTINATION_COLUMN, true, false),
            new IConstant$Column(START_TIME_COLUMN, true, false, 0, IConstant$SortOrder.DESCEND),
            new IConstant$Column(END_TIME_COLUMN, true, false),
            new IConstant$Column(STATUS_COLUMN, true, false),
            new IConstant$Column(FILE_COUNT_COLUMN, true, false),
            new IConstant$Column(SIZE_COLUMN, true, false)};
    }

    /**
     * The views must stay below the column specs: layout() reads the static spec fields, which
     * would still be null if the views were built first. Each view takes the negated next value of
     * SEQ as its id.
     */
    public static final RestoreReportView RESTORE_VIEW = new RestoreReportView(-SEQ.next(), "Restore", new StringSQL("(SELECT * FROM JOB_REPORT WHERE TYPE = 'RESTORE')"), DEFAULT_ITEMS_PER_PAGE, null,
        "PUBLIC_ACCESS", true, false, layout());

    public static final RestoreReportView GRANULAR_RESTORE_VIEW = new RestoreReportView(-SEQ.next(), "Granular restore", new StringSQL("(SELECT * FROM JOB_REPORT WHERE TYPE = 'GRANULAR_RESTORE')"), DEFAULT_ITEMS_PER_PAGE, null,
        "PUBLIC_ACCESS", true, false, layout());

    public static final RestoreReportView RESTORE_DRILL_VIEW = new RestoreReportView(-SEQ.next(), "Restore drill", new StringSQL("(SELECT * FROM JOB_REPORT WHERE TYPE = 'RESTORE_DRILL')"), DEFAULT_ITEMS_PER_PAGE, null,
        "PUBLIC_ACCESS", true, false, layout());

    /**
     * Lists the three views as restore, granular restore, restore drill; declared after them so it
     * holds no nulls.
     */
    public static final RestoreReportView[] VIEWS = {RESTORE_VIEW, GRANULAR_RESTORE_VIEW, RESTORE_DRILL_VIEW};

    public RestoreReportView(long id, String name, StringSQL table, int itemsPerPage, IConstant$Criteria criteria, String accessLevel, boolean visible,
        boolean editable, IConstant$Column... columns)
    {
        super(id, name, table, itemsPerPage, criteria, columns, accessLevel, visible, editable);
    }

    /**
     * This view of one backup user's rows only.
     */
    public RestoreReportView forUser(String loginName)
    {
        // Replaces any criteria with a single LOGIN_NAME EQUALS loginName criterion and keeps id,
        // name, subquery, page size, access, flags and layout, so the copy still reads only its
        // own report TYPE.
        return new RestoreReportView(getId(), getName(), getTable(), getItemsPerPage(),
            new IConstant$Criteria(LOGIN_NAME_COLUMN, IConstant$LogicalComparator.EQUALS, new IConstant$CriteriaParam(loginName), null),
            getAccessLevel(), isVisible(), isEditable(), getLayout().toArray(new IConstant$Column[0]));
    }

    @Override
    public String getTableName()
    {
        // Returns the subquery text, for example (SELECT * FROM JOB_REPORT WHERE TYPE = 'RESTORE')
        // for RESTORE_VIEW, where the framework asks for a table name.
        return getTable().getSQL();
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
        // Ignores labelRes and dependencyCriteria and keeps this view's subquery, so a copy of
        // GRANULAR_RESTORE_VIEW still selects only GRANULAR_RESTORE rows.
        return new RestoreReportView(id, name, getTable(), itemsPerPage, criteria, accessLevel, visible, editable, columns);
    }
}
