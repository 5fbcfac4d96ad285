/*
 * Describes the backup errors list to the ListTable framework. TABLE_SQL selects the rows, the
 * column specs give its six columns their names, labels and types, and the one default view "All"
 * lays them out. ShowBackupError gets the views through getViewList, and newView builds any
 * further view on the same TABLE_SQL.
 */
package com.ixdaria.cbs.monitor.obs;

import static com.ixdaria.atl.jsp.ColumnSpecs.column;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.IConstant$DataType;
import com.ixdaria.atl.jsp.IConstant$SortOrder;
import com.ixdaria.atl.jsp.IConstant$UIComponent;
import com.ixdaria.atl.jsp.StringSQL;
import com.ixdaria.atl.jsp.View;

import java.util.ArrayList;

/**
 * Columns and view of the backup errors list: the error entries of the system log (table
 * SYSTEM_LOG, a TYPE ending in "Error") of a backup user (a name of USERS), newest first.
 */
public class ShowBackupErrorView extends View<ShowBackupErrorView, IConstant$Criteria>
{
    /**
     * LOG_TIME is in milliseconds and is cut to whole seconds by integer division (90500 becomes
     * 90), then formatted by SQLite in local time. SQLite's LIKE ignores ASCII case, so a TYPE
     * ending in "error" also matches. A null LOGIN_NAME never passes the IN test.
     */
    public static final String TABLE_SQL = "(SELECT ID, datetime(LOG_TIME / 1000, 'unixepoch', 'localtime') AS LOG_DATE, LOGIN_NAME, HOST, TYPE, "
        + "MESSAGE FROM SYSTEM_LOG WHERE TYPE LIKE '%Error' AND LOGIN_NAME IN (SELECT NAME FROM USERS)) AS BKP_ERROR";

    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.system.log.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec LOG_DATE_COLUMN = column(1L, "LOG_DATE", "jsp.system.log.Time", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(2L, "LOGIN_NAME", "jsp.system.log.LoginName", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec HOST_COLUMN = column(3L, "HOST", "jsp.system.log.Host", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec TYPE_COLUMN = column(4L, "TYPE", "jsp.system.log.Type", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec MESSAGE_COLUMN = column(5L, "MESSAGE", "jsp.system.log.Message", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, LOG_DATE_COLUMN, LOGIN_NAME_COLUMN, HOST_COLUMN, TYPE_COLUMN, MESSAGE_COLUMN};

    /**
     * With null criteria the default view shows every row of TABLE_SQL. Its hidden ID column is
     * the one given the descending sort.
     */
    public static final ShowBackupErrorView[] defaultViews = {new ShowBackupErrorView(-SEQ.next(), "All", null,
        new IConstant$Column(ID_COLUMN, false, true, 0, IConstant$SortOrder.DESCEND), new IConstant$Column(LOG_DATE_COLUMN, true, false),
        new IConstant$Column(LOGIN_NAME_COLUMN, true, false), new IConstant$Column(HOST_COLUMN, true, false),
        new IConstant$Column(TYPE_COLUMN, true, false), new IConstant$Column(MESSAGE_COLUMN, true, false))};

    public ShowBackupErrorView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Every view reads TABLE_SQL with DEFAULT_ITEMS_PER_LOG_PAGE and "PUBLIC_ACCESS", whatever
        // columns or criteria it is built with.
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_LOG_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    public static ArrayList<ShowBackupErrorView> getViewList()
    {
        return toArrayList(defaultViews);
    }

    @Override
    public String getTableName()
    {
        // This returns the base table, not BKP_ERROR, the alias of the subquery the rows are
        // actually read from.
        return "SYSTEM_LOG";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        return defaultViews;
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // Only the id, name, criteria and columns carry over. The constructor replaces the label,
        // page size, access level, visibility, editability and dependency criteria passed in with
        // its own fixed values.
        return new ShowBackupErrorView(id, name, criteria, columns);
    }
}
