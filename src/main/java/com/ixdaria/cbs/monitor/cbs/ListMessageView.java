/*
 * Describes the message history table for the ListTable framework: a derived SQL table over
 * MESSAGE, six column specs and one default view sorted by ID, descending. The constructor always
 * reads TABLE_SQL, so getViewList, getDefaultViews and newView all yield views over the same
 * MESSAGE_VIEW rows, whatever their name or criteria.
 */
package com.ixdaria.cbs.monitor.cbs;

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
 * Columns and views of the message history: the messages the server received (the rows of the
 * MESSAGE table: when, their type, their publishing date, title, link and text), newest first.
 */
public class ListMessageView extends View<ListMessageView, IConstant$Criteria>
{
    /**
     * MSG_TIME and PUB_DATE hold milliseconds, and dividing by 1000 gives the Unix seconds
     * SQLite's datetime and date expect; for example, 1700000000000 becomes 1700000000 before
     * formatting. PUB_DATE is reused as the alias of the formatted date, so the view's PUB_DATE is
     * text. CONTENT is not selected; ShowMessage reads it for a single message.
     */
    public static final String TABLE_SQL = "(SELECT ID, MSG_TIME, datetime(MSG_TIME / 1000, 'unixepoch', 'localtime') AS MSG_DATE, TYPE, "
        + "date(PUB_DATE / 1000, 'unixepoch', 'localtime') AS PUB_DATE, TITLE, LINK FROM MESSAGE) AS MESSAGE_VIEW";

    public static final IConstant$ColumnSpec ID_COLUMN = column(0L, "ID", "jsp.system.monitor.admin.message.ID", IConstant$DataType.LONG,
        IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec TIME_COLUMN = column(1L, "MSG_DATE", "jsp.system.monitor.admin.message.Time", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec TYPE_COLUMN = column(2L, "TYPE", "jsp.system.monitor.admin.message.Type", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec PUB_DATE_COLUMN = column(3L, "PUB_DATE", "jsp.system.monitor.admin.message.PubDate",
        IConstant$DataType.STRING, IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec TITLE_COLUMN = column(4L, "TITLE", "jsp.system.monitor.admin.message.Title", IConstant$DataType.STRING,
        IConstant$UIComponent.TEXT);

    public static final IConstant$ColumnSpec LINK_COLUMN = column(5L, "LINK", "jsp.system.monitor.admin.message.Link", IConstant$DataType.STRING,
        IConstant$UIComponent.HIDDEN);

    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {ID_COLUMN, TIME_COLUMN, TYPE_COLUMN, PUB_DATE_COLUMN, TITLE_COLUMN, LINK_COLUMN};

    /**
     * ID carries the only sort, position 0 descending, so the largest ID is listed first; LINK is
     * included without a sort.
     */
    public static final ListMessageView DEFAULT_VIEW = new ListMessageView(-SEQ.next(), "All", null,
        new IConstant$Column(ID_COLUMN, false, true, 0, IConstant$SortOrder.DESCEND), new IConstant$Column(TIME_COLUMN, true, false),
        new IConstant$Column(TYPE_COLUMN, true, false), new IConstant$Column(PUB_DATE_COLUMN, true, false), new IConstant$Column(TITLE_COLUMN, true, false),
        new IConstant$Column(LINK_COLUMN, false, false));

    public ListMessageView(long id, String name, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        // Every view reads TABLE_SQL with the default page size and the public access level,
        // whatever its name.
        super(id, name, new StringSQL(TABLE_SQL), DEFAULT_ITEMS_PER_PAGE, criteria, columns, "PUBLIC_ACCESS", true, false);
    }

    public static ArrayList<ListMessageView> getViewList()
    {
        // Returns a fresh list on each call, holding only the shared DEFAULT_VIEW instance.
        return toArrayList(new ListMessageView[] {DEFAULT_VIEW});
    }

    @Override
    public String getTableName()
    {
        // Names the base table MESSAGE, not the MESSAGE_VIEW alias that TABLE_SQL reads the rows
        // into.
        return "MESSAGE";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        // A new array is built on each call, so callers cannot swap the shared default view inside
        // it.
        return new View[] {DEFAULT_VIEW};
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // labelRes, itemsPerPage, accessLevel and the flags are dropped, because the constructor
        // fixes them.
        return new ListMessageView(id, name, criteria, columns);
    }
}
