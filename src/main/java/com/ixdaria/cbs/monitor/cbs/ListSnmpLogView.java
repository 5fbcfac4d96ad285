package com.ixdaria.cbs.monitor.cbs;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.View;

import java.util.ArrayList;

/**
 * Columns and views of the SNMP log: the rows of the SNMP_LOG table (the traps the server sent: when,
 * their type, the login name they concern, the SNMP manager they went to, their text), newest first.
 */
public class ListSnmpLogView extends ListSystemLogView
{
    public static final String TABLE_SQL = "(SELECT " + COLUMNS + " FROM SNMP_LOG) AS SNMP_LOG_VIEW";

    public static final ListSnmpLogView[] VIEWS = {new ListSnmpLogView(-SEQ.next(), "All", TABLE_SQL, null)};

    public ListSnmpLogView(long id, String name, String tableSQL, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, tableSQL, criteria, columns);
    }

    public static ArrayList<ListSystemLogView> getSnmpViewList()
    {
        return toArrayList((ListSystemLogView[]) VIEWS);
    }

    @Override
    public String getTableName()
    {
        return "SNMP_LOG";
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
        return new ListSnmpLogView(id, name, getTable().getSQL(), criteria, columns);
    }
}
