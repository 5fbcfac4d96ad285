package com.ixdaria.cbs.monitor.cbs;

import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$Criteria;
import com.ixdaria.atl.jsp.View;
import com.ixdaria.obs.core.CoreSettings;

import java.util.ArrayList;

/**
 * Columns and views of the admin log (audit trails): the system log entries of the system users
 * (the system admin named by the settings and the users of SYS_USER).
 */
public class ListAdminLogView extends ListSystemLogView
{
    public static final String TABLE_SQL = "(SELECT " + COLUMNS + " FROM SYSTEM_LOG WHERE LOGIN_NAME IN (SELECT VALUE FROM SETTING WHERE NAME = '"
        + CoreSettings.SYSTEM_USER + "' UNION SELECT NAME FROM SYS_USER)) AS ADMIN_LOG";

    public static final ListAdminLogView[] VIEWS = {new ListAdminLogView(-SEQ.next(), "All", TABLE_SQL, null)};

    public ListAdminLogView(long id, String name, String tableSQL, IConstant$Criteria criteria, IConstant$Column... columns)
    {
        super(id, name, tableSQL, criteria, columns);
    }

    public static ArrayList<ListSystemLogView> getAdminViewList()
    {
        return toArrayList((ListSystemLogView[]) VIEWS);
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
        return new ListAdminLogView(id, name, getTable().getSQL(), criteria, columns);
    }
}
