package com.ixdaria.cbs.monitor.cbs;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * The admin log page (audit trails): the system log entries of the system users, newest first;
 * with the request parameter date (yyyy-MM-dd) only those of that day.
 */
public class ShowAdminLog extends ShowSystemLog
{
    @Override
    public ArrayList<ListSystemLogView> getViews(Connection conn, HttpServletRequest request)
    {
        // The same admin views are returned, whatever the connection or request.
        return ListAdminLogView.getAdminViewList();
    }

    @Override
    protected String getTableSQL()
    {
        // The date view built by ShowSystemLog reads this table, so a date shows only that day's
        // admin entries.
        return ListAdminLogView.TABLE_SQL;
    }
}
