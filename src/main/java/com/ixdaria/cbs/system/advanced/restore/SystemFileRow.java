/*
 * Describes the system file list to the list table framework: three column specs (name, size, last
 * change) and one built-in view over them. The view has an empty SQL and table name, and getRows
 * and getDefaultViews both hand out the same shared COLUMNS instance. ShowSystemFile fills each
 * row by comparing the column's db column name with those of NAME_COLUMN and SIZE_COLUMN, and any
 * other column gets the file's last change time. newView lets the framework create more views of
 * this type.
 */
package com.ixdaria.cbs.system.advanced.restore;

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

import java.sql.Connection;
import java.util.ArrayList;

/**
 * The columns of the system file browser's list: a file's name, size and time of last change.
 */
public class SystemFileRow extends View<SystemFileRow, IConstant$Criteria>
{
    /**
     * The ids 0, 1 and 2 and the names become the column specs; spec derives the label key from
     * the name.
     */
    public static final IConstant$ColumnSpec NAME_COLUMN = spec(0L, "Name", IConstant$DataType.STRING, STRING_LOGICAL_COMPARATOR);

    public static final IConstant$ColumnSpec SIZE_COLUMN = spec(1L, "Size", IConstant$DataType.LONG, NUMBER_LOGICAL_COMPARATOR);

    public static final IConstant$ColumnSpec MODIFIED_COLUMN = spec(2L, "LastModified", IConstant$DataType.LONG, NUMBER_LOGICAL_COMPARATOR);

    /**
     * Order returned by getColumnsSpec.
     */
    public static final IConstant$ColumnSpec[] COLUMN_SPECS = {NAME_COLUMN, SIZE_COLUMN, MODIFIED_COLUMN};

    /**
     * Only the name column is given a sort order, ascending, so the list opens sorted by file
     * name.
     */
    public static final SystemFileRow COLUMNS = new SystemFileRow(-SEQ.next(), "", DEFAULT_ITEMS_PER_PAGE, null, "PUBLIC_ACCESS", true, false,
        new IConstant$Column(NAME_COLUMN, true, false, 0, IConstant$SortOrder.ASCEND), new IConstant$Column(SIZE_COLUMN, true, false),
        new IConstant$Column(MODIFIED_COLUMN, true, false));

    /**
     * Derives the resource key from the name, for example "Size" gives
     * "jsp.system.restore.showSystemFile.Size". That key serves both as the spec's key and as its
     * label, and both sort orders are allowed in plain text.
     */
    private static IConstant$ColumnSpec spec(long id, String name, IConstant$DataType type, com.ixdaria.atl.jsp.IConstant$LogicalComparator[] cmp)
    {
        String key = "jsp.system.restore.showSystemFile." + name;
        return new IConstant$ColumnSpec(id, name, key, type, new IConstant$SortOrder[] {IConstant$SortOrder.ASCEND, IConstant$SortOrder.DESCEND},
            IConstant$Format.PLAIN, IConstant$UIComponent.TEXT, cmp, null, null, new LabelInfo(key, null));
    }

    public SystemFileRow(long id, String name, int itemsPerPage, IConstant$Criteria criteria, String accessLevel, boolean visible,
        boolean editable, IConstant$Column... columns)
    {
        // An empty StringSQL, because the rows are set from the disk listing rather than read from
        // a query.
        super(id, name, new StringSQL(""), itemsPerPage, criteria, columns, accessLevel, visible, editable);
    }

    /**
     * The views of the file list: its one built-in view (files are listed from the disk, not the
     * database).
     */
    public static ArrayList<SystemFileRow> getRows(Connection conn)
    {
        // conn is not used. Each call returns a new list that holds the shared COLUMNS view.
        ArrayList<SystemFileRow> views = new ArrayList<SystemFileRow>();
        views.add(COLUMNS);
        return views;
    }

    @Override
    public String getTableName()
    {
        return "";
    }

    @Override
    public IConstant$ColumnSpec[] getColumnsSpec()
    {
        return COLUMN_SPECS;
    }

    @Override
    public View[] getDefaultViews()
    {
        return new View[] {COLUMNS};
    }

    @Override
    protected View newView(long id, String name, String labelRes, int itemsPerPage, IConstant$Criteria criteria, String accessLevel,
        boolean visible, boolean editable, IConstant$Criteria dependencyCriteria, IConstant$Column[] columns)
    {
        // labelRes and dependencyCriteria are not passed on, because the constructor has no
        // parameters for them. The new view keeps only the other arguments.
        return new SystemFileRow(id, name, itemsPerPage, criteria, accessLevel, visible, editable, columns);
    }
}
