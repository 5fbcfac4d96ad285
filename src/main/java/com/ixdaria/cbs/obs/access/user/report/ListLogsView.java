/*
 * Describes the log list as a View over the SQL of ListSystemLogView.TABLE_SQL: seven column
 * specs, one default layout sorted on LOG_TIME descending, and forUser to narrow it to one login
 * name. DEFAULT_VIEW carries no criteria, so all rows of the source show until forUser or newView
 * builds a copy with some. The static fields must keep their order, because each reads those
 * declared above it while the class initializes.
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
import com.ixdaria.cbs.monitor.cbs.ListSystemLogView;

/**
 * The log of a backup user: its rows of the server's SYSTEM_LOG, the latest first, their time (millis)
 * shown as a local date and time.
 */
public class ListLogsView extends View<ListLogsView, IConstant$Criteria>
{
    /**
     * The ids 0 to 6 follow the order of the specs in COLUMN_SPECS.
     */
    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "GLOBAL.General.ID", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    /**
     * Hidden and typed LONG, it only drives the sort; the readable time is shown through
     * DATE_COLUMN.
     */
    public static final IConstant$ColumnSpec TIME_COLUMN = column(1L, "LOG_TIME", "jsp.obs.access.user.report.LogTime", IConstant$DataType.LONG, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec TYPE_COLUMN = column(2L, "TYPE", "jsp.obs.access.user.report.LogType", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec HOST_COLUMN = column(3L, "HOST", "jsp.obs.access.user.report.Host", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec MESSAGE_COLUMN = column(4L, "MESSAGE", "jsp.obs.access.user.report.Message", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    /**
     * Hidden and left out of the layout; it is there so forUser can filter on it.
     */
    public static final IConstant$ColumnSpec LOGIN_NAME_COLUMN = column(5L, "LOGIN_NAME", "GLOBAL.UserProfile.LoginName", IConstant$DataType.STRING, IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec DATE_COLUMN = column(6L, "LOG_DATE", "jsp.obs.access.user.report.LogTime", IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, TIME_COLUMN, TYPE_COLUMN, HOST_COLUMN, MESSAGE_COLUMN, LOGIN_NAME_COLUMN, DATE_COLUMN};

    /**
     * The layout order is the display order: the hidden ID and time first, then date, type, host
     * and message. The time column alone carries IConstant$SortOrder.DESCEND.
     */
    public static final ListLogsView DEFAULT_VIEW = new ListLogsView(-SEQ.next(), "Log", new StringSQL(ListSystemLogView.TABLE_SQL), DEFAULT_ITEMS_PER_PAGE,
        null, "PUBLIC_ACCESS", true, false, new IConstant$Column(ID_COLUMN, false, true),
        new IConstant$Column(TIME_COLUMN, false, false, 0, IConstant$SortOrder.DESCEND),
        new IConstant$Column(DATE_COLUMN, true, false),
        new IConstant$Column(TYPE_COLUMN, true, false),
        new IConstant$Column(HOST_COLUMN, true, false),
        new IConstant$Column(MESSAGE_COLUMN, true, false));

    /**
     * Declared after DEFAULT_VIEW so it never holds null; with one view, getDefaultViews offers no
     * choice.
     */
    public static final ListLogsView[] VIEWS = {DEFAULT_VIEW};

    public ListLogsView(long id, String name, StringSQL table, int itemsPerPage, IConstant$Criteria criteria, String accessLevel, boolean visible,
        boolean editable, IConstant$Column... columns)
    {
        super(id, name, table, itemsPerPage, criteria, columns, accessLevel, visible, editable);
    }

    /**
     * This view of one backup user's rows only.
     */
    public ListLogsView forUser(String loginName)
    {
        // Copies id, name, table, page size, access, flags and layout, and sets a single
        // LOGIN_NAME EQUALS criterion in place of any the view had; the copy keeps this view's id.
        return new ListLogsView(getId(), getName(), getTable(), getItemsPerPage(),
            new IConstant$Criteria(LOGIN_NAME_COLUMN, IConstant$LogicalComparator.EQUALS, new IConstant$CriteriaParam(loginName), null),
            getAccessLevel(), isVisible(), isEditable(), getLayout().toArray(new IConstant$Column[0]));
    }

    @Override
    public String getTableName()
    {
        // Hands back the SQL text of the table, so the framework gets the source expression where
        // it asks for a table name.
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
        // labelRes and dependencyCriteria are dropped, and the table always comes from this view
        // rather than from the arguments.
        return new ListLogsView(id, name, getTable(), itemsPerPage, criteria, accessLevel, visible, editable, columns);
    }
}
